/*
 * Singleton that forwards adding a comment (feed id, text, replied user id) and fetching one feed
 * by id to MeetHttp, passing the callback through unchanged.
 */
package unnamed;

import android.content.Context;

/**
 * Feed calls of the API (done by MeetHttp).
 */
public class DynamicManager {

    private static final DynamicManager INSTANCE = new DynamicManager();

    public static DynamicManager getInstance() {
        return INSTANCE;
    }

    public void addComment(Context context, String feedId, String content, String replyUid, HttpCallback2 callback) {
        MeetHttp.getInstance().comment(context, feedId, content, replyUid, callback);
    }

    public void requestDynamic(Context context, String id, HttpCallback2 callback) {
        MeetHttp.getInstance().feed(context, id, callback);
    }
}
