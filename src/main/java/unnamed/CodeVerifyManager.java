package unnamed;

import android.content.Context;

/**
 * Checks a captcha on the server (API call, done by MeetHttp).
 */
public class CodeVerifyManager {

    private static final CodeVerifyManager INSTANCE = new CodeVerifyManager();

    public static CodeVerifyManager getInstance() {
        return INSTANCE;
    }

    public void verifyCode(Context context, String phone, String code, int type, HttpCallback2 callback) {
        MeetHttp.getInstance().verifyCaptcha(context, phone, code, type, callback);
    }
}
