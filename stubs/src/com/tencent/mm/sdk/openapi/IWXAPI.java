// Stand-in for the old WeChat SDK API handle. WeChat sharing is not rebuilt here: the handle made
// by the WXAPIFactory stand-in reports that the WeChat client is not installed.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
