package unnamed;

/**
 * Chat group calls of the API (done by MeetHttp).
 */
public class GroupApi {

    private static final GroupApi INSTANCE = new GroupApi();

    public static GroupApi getInstance() {
        return INSTANCE;
    }
}
