package unnamed;

/**
 * Address book calls of the API (done by MeetHttp).
 */
public class ContactService {

    private static final ContactService INSTANCE = new ContactService();

    public static ContactService getInstance() {
        return INSTANCE;
    }
}
