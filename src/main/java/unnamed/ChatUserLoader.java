package unnamed;

import android.content.Context;

import com.prilavia.meet.chat.TaldelorService;

import java.util.HashSet;

/** The chat service's loader of the senders of offline messages: each unknown one is fetched and gets its conversation row. */
public class ChatUserLoader {
    private final Context context;
    private final HashSet<Long> ids;

    public ChatUserLoader(TaldelorService service, Context context, HashSet<Long> ids) {
        this.context = context;
        this.ids = ids;
    }

    public void load() {
        for (long id : ids) {
            ChatUtil.updateUserChat(context, id, null);
        }
        ChatBroadcast.notifyNewMessage(context);
    }
}
