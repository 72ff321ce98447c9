package unnamed;

/**
 * Feed calls of the API (done by MeetHttp).
 */
public class FeedManager {

    private static final FeedManager INSTANCE = new FeedManager();

    public static FeedManager getInstance() {
        return INSTANCE;
    }
}
