// Stand-in for the Tencent Weibo SDK's posting API. Tencent Weibo sharing is not rebuilt here: its
// client and account cannot be had, so every post answers the callback on the main looper with a
// failed ModelResult. Nothing is sent anywhere.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    public void addWeibo(Context context, String content, final HttpCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new ModelResult(true));
            }
        });
    }
}
