// Stand-in for the Sina Weibo share API handle. Weibo sharing is not rebuilt here: the handle made
// by the WeiboShareSDK stand-in reports that the Weibo client is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean sendRequest(Activity activity, BaseRequest request);
}
