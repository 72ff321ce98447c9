package unnamed;

import com.prilavia.meet.model.net.Result;
import android.content.Context;

/**
 * Chat group calls of the API (done by MeetHttp).
 */
public class ChatRequestManager {

    private static final ChatRequestManager INSTANCE = new ChatRequestManager();

    public static ChatRequestManager getInstance() {
        return INSTANCE;
    }

    /** The owner renames the chat group (avatar: null keeps it). */
    public void updateGroup(Context context, String groupId, String avatar, String name, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/group/update", MeetHttp.params("groupId", groupId, "avatar", avatar,
                "name", name), Result.class, callback);
    }
}
