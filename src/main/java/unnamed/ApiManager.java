package unnamed;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** Binds the logged-in user to a new phone, with the captcha sent to it (type 5). */
    public void verifyCode(android.content.Context context, String phone, String code, HttpCallback2 callback) {
        MeetHttp.getInstance().status(context, "/b/user/rebind", callback, "mobile", phone, "captcha", code);
    }

    public void getCommonFeatures(android.content.Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().commonFeatures(context, userId, callback);
    }
}
