package unnamed;

import com.prilavia.meet.model.net.Result;
import com.prilavia.meet.model.chat.GroupInfo;
import android.content.Context;

/**
 * Chat group calls of the API (done by MeetHttp).
 */
public class GroupApi {

    private static final GroupApi INSTANCE = new GroupApi();

    public static GroupApi getInstance() {
        return INSTANCE;
    }

    /** A chat group with its members. */
    public void getGroupInfo(Context context, String groupId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/group/info", MeetHttp.params("groupId", groupId), GroupInfo.class, callback);
    }

    /** The owner ends the group (made for the meet). */
    public void dismissGroup(Context context, String meetId, String groupId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/group/dismiss", MeetHttp.params("meetId", meetId, "groupId", groupId),
                Result.class, callback);
    }

    /** The user leaves the group. */
    public void quitGroup(Context context, String meetId, String groupId, String userId, HttpCallback callback) {
        MeetHttp.getInstance().one(context, "/b/group/quit", MeetHttp.params("meetId", meetId, "groupId", groupId,
                "userId", userId), Result.class, callback);
    }
}
