package unnamed;

import android.app.Activity;

import com.prilavia.meet.activity.ChatRecordActivity;
import com.prilavia.meet.model.chat.ChatUser;

import java.util.List;

/**
 * Rows of the conversation list: avatar, name, the last message and the unread count; the screen
 * handles the taps.
 */
public class ChatRecordAdapter extends RowAdapter<ChatUser> {
    private final List<ChatUser> chats;

    public ChatRecordAdapter(Activity activity, ChatRecordActivity owner, List<ChatUser> chats) {
        super(activity);
        this.chats = chats;
    }

    @Override
    List<ChatUser> items() {
        return chats;
    }

    @Override
    String avatar(ChatUser c) {
        return c.avatar;
    }

    @Override
    String name(ChatUser c) {
        return c.userName;
    }

    @Override
    String info(ChatUser c) {
        return join(c.chatMsg == null ? null : c.chatMsg.text, c.unreadCount > 0 ? "(" + c.unreadCount + ")" : null);
    }
}
