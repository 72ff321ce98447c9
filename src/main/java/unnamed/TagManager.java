package unnamed;

import android.content.Context;

/**
 * The tag calls under the name TagActivity uses (ApiClient.getTags is the same call).
 */
public class TagManager {

    private static final TagManager INSTANCE = new TagManager();

    public static TagManager getInstance() {
        return INSTANCE;
    }

    public void loadTags(Context context, int type, long userId, ResponseCallback callback) {
        MeetHttp.getInstance().tags(context, type, userId, callback);
    }
}
