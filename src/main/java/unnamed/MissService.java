/*
 * One shared instance hands two requests to MeetHttp: a user's info by id and the integral. Each
 * answers through the given HttpCallback2.
 */
package unnamed;

import android.content.Context;

/**
 * Card calls of the API (done by MeetHttp).
 */
public class MissService {

    private static final MissService INSTANCE = new MissService();

    public static MissService getInstance() {
        return INSTANCE;
    }

    public void refreshUser(Context context, String userId, HttpCallback2 callback) {
        MeetHttp.getInstance().userInfo(context, userId, callback);
    }

    public void getIntegral(Context context, HttpCallback2 callback) {
        MeetHttp.getInstance().integral(context, callback);
    }
}
