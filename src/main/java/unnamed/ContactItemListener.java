package unnamed;

import android.view.View;

import com.prilavia.meet.activity.AddressBookActivity;
import com.prilavia.meet.activity.MeetInviteActivity;
import com.prilavia.meet.model.Contact;

import java.util.List;

/**
 * A tile of the invited contacts: the last one (add) opens the address book to pick them, the
 * others take their contact off.
 */
public class ContactItemListener implements View.OnClickListener {
    private final MeetInviteActivity activity;
    private final int index;

    public ContactItemListener(MeetInviteActivity activity, int index, Object unused) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        List<Contact> contacts = MeetInviteActivity.getContacts(activity);
        if (index == contacts.size()) {
            AddressBookActivity.start(activity, 2002, 2011, contacts);
        } else {
            contacts.remove(index);
            activity.refreshContactFlow();
        }
    }
}
