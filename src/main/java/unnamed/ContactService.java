package unnamed;

import android.app.Activity;

import com.google.gson.Gson;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.ContactEntity;
import com.prilavia.meet.model.ContactGroup;
import com.prilavia.meet.model.ContactInfo;
import com.prilavia.meet.model.net.Result;

import java.util.List;

/**
 * Address book calls of the API (done by MeetHttp): the phone's contacts uploaded and answered
 * with what the server knows of them, their groups, moves between groups and invitations to the
 * app. ContactManager is this class under another name.
 */
public class ContactService {

    private static final ContactService INSTANCE = new ContactService();

    public static ContactService getInstance() {
        return INSTANCE;
    }

    /** Uploads the phone's address book (name and number each); answered with the contacts and their groups. */
    public void syncContacts(Activity activity, HttpCallback callback) {
        List<ContactInfo> phoneBook = CommonUtil.loadContacts(activity);
        MeetHttp.getInstance().one(activity, "/b/contacts/sync", MeetHttp.params("contacts", new Gson().toJson(phoneBook)),
                ContactEntity.class, callback);
    }

    public void createGroup(Activity activity, String name, HttpCallback callback) {
        MeetHttp.getInstance().one(activity, "/b/contacts/group/create", MeetHttp.params("groupName", name),
                ContactGroup.class, callback);
    }

    /** The contacts go to the group; callback may be null. */
    public void moveContacts(Activity activity, List<Contact> contacts, int groupId, HttpCallback callback) {
        StringBuilder ids = new StringBuilder();
        for (Contact c : contacts) {
            ids.append(ids.length() == 0 ? "" : "-").append(c.id);
        }
        MeetHttp.getInstance().one(activity, "/b/contacts/move", MeetHttp.params("ids", ids.toString(),
                "groupId", String.valueOf(groupId)), Result.class, callback);
    }

    /** An SMS inviting the number to the app: type 1 to open an account, 2 to come back online. */
    public void inviteContact(Activity activity, int type, String mobile, HttpCallback callback) {
        MeetHttp.getInstance().one(activity, "/b/contacts/invite", MeetHttp.params("type", String.valueOf(type),
                "mobile", mobile), Result.class, callback);
    }
}
