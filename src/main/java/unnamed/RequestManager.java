package unnamed;

import android.content.Context;

/**
 * User calls of the API (done by MeetHttp).
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void requestUserInfo(Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().userInfo(context, userId, callback);
    }

    /** The favourites: the ones given (not null) are saved. */
    public void saveUserLike(Context context, String music, String movie, String game, String purpose,
            HttpCallback2 callback) {
        MeetHttp.getInstance().saveLikes(context, music, movie, game, purpose, callback);
    }
}
