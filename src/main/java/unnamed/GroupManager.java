package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.db.DBAdapter;

/**
 * The local side of leaving a chat group: after the server dismissed it, or the user quit or was
 * removed, the group's conversation, messages and members go, and the screens showing it close.
 */
public final class GroupManager {

    private GroupManager() {
    }

    public static void removeGroup(Context context, long groupId) {
        drop(context, groupId);
        context.sendBroadcast(new Intent("com.prilavia.meet.group_disband").putExtra("group_id", groupId)
                .setPackage(context.getPackageName()));
    }

    public static void removeGroupMember(Context context, long groupId, long userId) {
        DBAdapter.instance(context).deleteGroupUser(groupId, userId);
        if (userId == UserPrefs.getUserId(context)) {
            drop(context, groupId);
            context.sendBroadcast(new Intent("com.prilavia.meet.group_quit").putExtra("group_id", groupId)
                    .setPackage(context.getPackageName()));
        }
    }

    private static void drop(Context context, long groupId) {
        String session = ChatUtil.getGroupSession(context, groupId);
        DBAdapter.instance(context).deleteChatUser(context, session);
        DBAdapter.instance(context).deleteChatMsgs(session);
        DBAdapter.instance(context).deleteGroup(context, groupId);
        ChatBroadcast.notifyChatListChanged(context);
    }
}
