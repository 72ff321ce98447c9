package unnamed;

/**
 * Calls of the API (done by MeetHttp).
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }
}
