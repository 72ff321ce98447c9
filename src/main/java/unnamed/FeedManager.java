package unnamed;

import android.content.Context;

/**
 * Feed calls of the API (done by MeetHttp).
 */
public class FeedManager {

    private static final FeedManager INSTANCE = new FeedManager();

    public static FeedManager getInstance() {
        return INSTANCE;
    }

    public void getFeedDetail(Context context, String id, HttpCallback2 callback) {
        MeetHttp.getInstance().feed(context, id, callback);
    }
}
