package unnamed;

/**
 * Feed calls of the API (done by MeetHttp).
 */
public class DynamicManager {

    private static final DynamicManager INSTANCE = new DynamicManager();

    public static DynamicManager getInstance() {
        return INSTANCE;
    }
}
