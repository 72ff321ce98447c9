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

    public void getIntegral(Context context, HttpCallback2 callback) {
        MeetHttp.getInstance().integral(context, callback);
    }

    /** A broadcast of the photo at the position picked on the map. */
    public void sendBroadcast(Context context, java.io.File photo, double latitude, double longitude, HttpCallback2 callback) {
        MeetHttp.getInstance().broadcast(context, photo, latitude, longitude, callback);
    }
}
