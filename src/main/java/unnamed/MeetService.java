package unnamed;

/**
 * Meet list calls of the API (done by MeetHttp).
 */
public class MeetService {

    private static final MeetService INSTANCE = new MeetService();

    public static MeetService getInstance() {
        return INSTANCE;
    }
}
