package unnamed;

/**
 * Meet calls of the API (done by MeetHttp).
 */
public class MeetApi {

    private static final MeetApi INSTANCE = new MeetApi();

    public static MeetApi getInstance() {
        return INSTANCE;
    }
}
