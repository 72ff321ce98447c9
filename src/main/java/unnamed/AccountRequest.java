/*
 * Singleton front for third-party log-in. It passes every argument unchanged to
 * MeetHttp.thirdPartyLogin, and the result arrives through the HttpCallback2.
 */
package unnamed;

import android.content.Context;

/**
 * Third-party log-in (API call, done by MeetHttp).
 */
public class AccountRequest {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AccountRequest INSTANCE = new AccountRequest();

    public static AccountRequest getInstance() {
        return INSTANCE;
    }

    public void thirdPartyLogin(Context context, String source, String token, String accessToken, String expiresTime,
            HttpCallback2 callback) {
        MeetHttp.getInstance().thirdPartyLogin(context, source, token, accessToken, expiresTime, callback);
    }
}
