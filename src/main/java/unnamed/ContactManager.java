package unnamed;

/**
 * Address book calls of the API (done by MeetHttp).
 */
public class ContactManager {

    private static final ContactManager INSTANCE = new ContactManager();

    public static ContactManager getInstance() {
        return INSTANCE;
    }
}
