package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * After the server has dissolved a meet with its chat group: tells the open chat screens that the
 * group is gone.
 */
public class ImGroupManager {

    public static void dissolveGroup(Context context, long groupId) {
        Intent intent = new Intent("com.prilavia.meet.group_disband");
        intent.putExtra("group_id", groupId);
        context.sendBroadcast(intent);
    }
}
