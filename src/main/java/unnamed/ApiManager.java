package unnamed;

import android.content.Context;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public void getNearbyCards(Context context, String pageNo, HttpCallback2 callback) {
        MeetHttp.getInstance().nearby(context, pageNo, callback);
    }

    public void searchUser(Context context, String query, HttpCallback2 callback) {
        MeetHttp.getInstance().search(context, query, callback);
    }

    public void loadMyService(Context context, HttpCallback callback) {
        MeetHttp.getInstance().myService(context, callback);
    }
}
