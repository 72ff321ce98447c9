/*
 * Turns app broadcasts into changes on the conversation list screen. A changed session is passed
 * on by its key, and a list refresh reloads all rows. A disbanded or quit group is removed by its
 * id. CallManager's call events set the call bar's time text or show or hide the bar.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prilavia.meet.activity.ChatRecordActivity;

/**
 * The conversation list's broadcasts: a conversation changed, the list changed, a group of the
 * user's is gone, and the call bar (its time, shown, hidden).
 */
public class ChatRecordReceiver extends BroadcastReceiver {
    private final ChatRecordActivity activity;

    public ChatRecordReceiver(ChatRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.prilavia.meet.update_msg_record".equals(action)) {
            ChatRecordActivity.notifyChatRecordChanged(activity, intent.getStringExtra("user_session"));
        } else if ("com.prilavia.meet.refresh_msg_record".equals(action)) {
            ChatRecordActivity.reloadChatUsers(activity);
        } else if ("com.prilavia.meet.group_disband".equals(action) || "com.prilavia.meet.group_quit".equals(action)) {
            // A missing group_id arrives as 0, and the logged-in user's id is passed along with
            // it.
            ChatRecordActivity.removeChatUserById(activity, intent.getLongExtra("group_id", 0), UserPrefs.getUserId(context));
        } else if ("update_time".equals(action)) {
            // The time text is already formatted as mm:ss by CallManager; for example, 75 seconds
            // arrives as 01:15.
            ChatRecordActivity.getVoiceStatusText(activity).setText(intent.getStringExtra("time"));
        } else if ("start_voice".equals(action)) {
            ChatRecordActivity.getVoiceLayout(activity).setVisibility(View.VISIBLE);
        } else if ("stop_voice".equals(action)) {
            ChatRecordActivity.getVoiceLayout(activity).setVisibility(View.GONE);
        }
    }
}
