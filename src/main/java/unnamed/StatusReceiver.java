package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavia.meet.chat.view.MsgView;

/**
 * A message view's receiver: a send status for its message ("update_msg_status", sent by
 * ChatBroadcast.notifySendStatus) and the actions the view adds (downloads, voice playing).
 */
public class StatusReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.prilavia.meet.update_msg_status";
    public static final String STATUS = "send_status";
    private final MsgView view;

    public StatusReceiver(MsgView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            if (view.message != null && view.message.messageId != null
                    && view.message.messageId.equals(intent.getStringExtra("message_id"))) {
                view.updateSendStatus(intent.getIntExtra(STATUS, 0));
            }
        } else {
            view.onStatusReceived(context, intent);
        }
    }
}
