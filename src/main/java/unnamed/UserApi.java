package unnamed;

import android.content.Context;

/**
 * User calls of the API (done by MeetHttp).
 */
public class UserApi {

    private static final UserApi INSTANCE = new UserApi();

    public static UserApi getInstance() {
        return INSTANCE;
    }

    public void requestUserInfo(Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().userInfo(context, userId, callback);
    }
}
