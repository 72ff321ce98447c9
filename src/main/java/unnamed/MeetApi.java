package unnamed;

import android.content.Context;

/**
 * Meet calls of the API (done by MeetHttp).
 */
public class MeetApi {

    private static final MeetApi INSTANCE = new MeetApi();

    public static MeetApi getInstance() {
        return INSTANCE;
    }

    /** Pays coins, e.g. for seeing the people missed today. */
    public void consumeCoins(Context context, String coins, HttpCallback2 callback) {
        MeetHttp.getInstance().consumeCoins(context, coins, callback);
    }
}
