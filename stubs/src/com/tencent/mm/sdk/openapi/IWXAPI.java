// Stand-in for the old WeChat SDK API handle. WeChat sharing is not rebuilt here: the handle made
// by the WXAPIFactory stand-in reports that the WeChat client is not installed; an answer that the
// WeChat app would send back (in the intent that starts the app's wxapi.WXEntryActivity) is handed
// to the handler by handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
