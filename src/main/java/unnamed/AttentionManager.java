package unnamed;

/**
 * Follow calls of the API (done by MeetHttp).
 */
public class AttentionManager {

    private static final AttentionManager INSTANCE = new AttentionManager();

    public static AttentionManager getInstance() {
        return INSTANCE;
    }
}
