// Stand-in for the Sina Weibo share SDK factory. The Weibo client cannot be had, so the API it
// returns answers as the real one does without it: registerApp and sendRequest fail (false) and
// isWeiboAppInstalled is false. Nothing is sent anywhere.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
    }
}
