/*
 * Forwards group creation, moves of contacts between groups and SMS invitations, unchanged, to the
 * ContactService singleton, so callers of either class reach the same requests.
 */
package unnamed;

import android.app.Activity;

import com.prilavia.meet.model.Contact;

import java.util.List;

/**
 * ContactService under the name some screens use.
 */
public class ContactManager {

    /**
     * One shared instance that holds no state of its own.
     */
    private static final ContactManager INSTANCE = new ContactManager();

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    public void createGroup(Activity activity, String name, HttpCallback callback) {
        ContactService.getInstance().createGroup(activity, name, callback);
    }

    public void moveContacts(Activity activity, List<Contact> contacts, int groupId, HttpCallback callback) {
        ContactService.getInstance().moveContacts(activity, contacts, groupId, callback);
    }

    public void inviteContact(Activity activity, int type, String mobile, HttpCallback callback) {
        ContactService.getInstance().inviteContact(activity, type, mobile, callback);
    }
}
