package unnamed;

import android.content.Context;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void getUserInfo(Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().userInfo(context, userId, callback);
    }
}
