package unnamed;

/**
 * Chat group calls of the API (done by MeetHttp).
 */
public class ChatRequestManager {

    private static final ChatRequestManager INSTANCE = new ChatRequestManager();

    public static ChatRequestManager getInstance() {
        return INSTANCE;
    }
}
