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

    public void getTags(Context context, int type, long userId, HttpCallback2 callback) {
        MeetHttp.getInstance().tags(context, type, userId, callback);
    }

    public void saveTags(Context context, java.util.List<Integer> ids, HttpCallback2 callback) {
        StringBuilder joined = new StringBuilder();
        for (Integer id : ids) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        MeetHttp.getInstance().status(context, "/b/tags/save", callback, "ids", joined.toString());
    }
}
