package unnamed;

import android.content.Context;

import com.prilavia.meet.model.chat.ChatUser;

/**
 * Tells the screens that the unread messages changed, in all or in one conversation.
 */
public final class UnreadNotifier {
    private UnreadNotifier() {
    }

    public static void update(Context context) {
        ChatBroadcast.notifyNewMessage(context);
    }

    public static void refreshUnread(Context context) {
        update(context);
    }

    public static void updateChat(Context context, ChatUser chat) {
        if (chat != null) {
            ChatBroadcast.notifyChatUpdated(context, chat.session);
        }
    }
}
