package unnamed;

import android.content.Context;

/**
 * WeChat's authorization code exchanged for its token, at the API setting (API call, done by
 * MeetHttp); the raw body holds access_token, expires_in and openid.
 */
public class WeixinRequest {

    private static final WeixinRequest INSTANCE = new WeixinRequest();

    public static WeixinRequest getInstance() {
        return INSTANCE;
    }

    public void requestAccessToken(Context context, String code, HttpCallback2 callback) {
        MeetHttp.getInstance().weixinAccessToken(context, code, callback);
    }
}
