package unnamed;

/**
 * Meet list calls of the API (done by MeetHttp).
 */
public class MeetRequest {

    private static final MeetRequest INSTANCE = new MeetRequest();

    public static MeetRequest getInstance() {
        return INSTANCE;
    }
}
