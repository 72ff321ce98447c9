package unnamed;

import android.content.Context;
import android.content.Intent;

import com.taldelor.api.TaldelorAPI;

/**
 * The chat's broadcasts inside the app: a new message, a conversation changed, a message for the
 * open chat, a message's send status, the conversation list changed, and the keep-alive that
 * makes the chat session poll.
 */
public final class ChatBroadcast {
    public static final String ACTION_NEW_MESSAGE = "com.prilavia.meet.new_message";

    private ChatBroadcast() {
    }

    private static void send(Context context, Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }
    }

    /** The unread count changed. */
    public static void notifyNewMessage(Context context) {
        send(context, new Intent(ACTION_NEW_MESSAGE));
    }

    public static void notifyChatUpdated(Context context, String session) {
        send(context, new Intent("com.prilavia.meet.update_msg_record").putExtra("user_session", session));
    }

    public static void notifyMessageInChat(Context context, long userId, String session, String messageId) {
        send(context, new Intent("com.prilavia.meet.update_msg_chat").putExtra("user_id", userId)
                .putExtra("user_session", session).putExtra("message_id", messageId));
    }

    public static void notifySendStatus(Context context, String messageId, int status) {
        send(context, new Intent(StatusReceiver.ACTION).putExtra("message_id", messageId).putExtra(StatusReceiver.STATUS, status));
    }

    public static void notifyChatListChanged(Context context) {
        send(context, new Intent("com.prilavia.meet.refresh_msg_record"));
    }

    /** Keeps the chat session on line: a session that went off line (no network, logged out by the server) logs in again. */
    public static void sendKeepAlive(Context context) {
        TaldelorAPI api = CallManager.getInstance().getApi();
        if (api != null && !api.isOnline()) {
            api.login(null);
        }
    }
}
