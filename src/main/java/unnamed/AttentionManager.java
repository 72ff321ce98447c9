package unnamed;

import android.content.Context;

import com.prilavia.meet.model.net.Result;

/**
 * Follow calls of the API (done by MeetHttp).
 */
public class AttentionManager {

    private static final AttentionManager INSTANCE = new AttentionManager();

    public static AttentionManager getInstance() {
        return INSTANCE;
    }

    /** Follows (state "1") or unfollows ("0") a meet. */
    public void setAttention(Context context, String meetId, String state, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/meet/attention", MeetHttp.params("meetId", meetId, "state", state),
                Result.class, callback);
    }
}
