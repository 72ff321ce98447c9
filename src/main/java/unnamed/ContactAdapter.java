/*
 * Serves one of two lists to a ListView, and which one depends on the constructor that ran. With
 * addressBook null, rows come from SharePhoneActivity.getContacts(activity) and each row is a
 * checkable line whose tap flips the contact's status between 0 and 1. With addressBook set, rows
 * show avatar, name and mobile, and a tap opens the detail screen. The second constructor fills
 * positionMap once, so the letter prefix on a row and the map handed to the letter bar come from
 * the same data. Each getView sets a new click listener, so a recycled view acts on the contact it
 * now shows.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.AddressBookActivity;
import com.prilavia.meet.activity.AddressBookDetailActivity;
import com.prilavia.meet.activity.SharePhoneActivity;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.ContactInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The phone's contacts to invite by SMS: a tap checks or unchecks a contact (status 1 checked).
 * Or the address book's contacts in index order, a tap opening a contact's details, with the first
 * row of each index letter kept for the letter bar.
 */
public class ContactAdapter extends BaseAdapter {
    private final SharePhoneActivity activity;
    private Activity owner;
    private List<Contact> addressBook;
    /**
     * Filled only by the address-book constructor; in SMS mode it stays empty.
     */
    private final HashMap<String, Integer> positionMap = new HashMap<String, Integer>();

    /**
     * SMS mode: the context argument is not kept and addressBook stays null, so every method reads
     * the activity's list instead.
     */
    public ContactAdapter(SharePhoneActivity context, SharePhoneActivity activity) {
        this.activity = activity;
    }

    public ContactAdapter(Activity context, AddressBookActivity owner, List<Contact> contacts, String[] letters) {
        this.activity = null;
        this.owner = owner;
        this.addressBook = contacts;
        // Walks backward so that, for each letter, the lowest index is written last and wins;
        // letters #,A,A,B at rows 0..3 give {#:0, A:1, B:3}. These are first rows of whole runs
        // only when the list is ordered by ContactComparator's letters.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            positionMap.put(ContactComparator.letter(contacts.get(i)), i);
        }
    }

    /** Index letter to the first row of that letter. */
    public HashMap<String, Integer> getPositionMap() {
        return positionMap;
    }

    @SuppressWarnings("unchecked")
    private List<ContactInfo> contacts() {
        // Asked for on each call, so the activity's current list is what the next redraw shows.
        return SharePhoneActivity.getContacts(activity);
    }

    @Override
    public int getCount() {
        if (addressBook != null) {
            return addressBook.size();
        }
        // A null list from the activity counts as zero rows.
        return contacts() == null ? 0 : contacts().size();
    }

    @Override
    public Object getItem(int position) {
        return addressBook != null ? addressBook.get(position) : contacts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (addressBook != null) {
            return addressBookRow(position, convertView, parent);
        }
        // In this mode only the multiple-choice layout is inflated, so a reused convertView is a
        // CheckedTextView.
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final ContactInfo contact = contacts().get(position);
        row.setText(contact.name + "  " + contact.mobile);
        row.setChecked(contact.status == 1);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes status into the shared ContactInfo, so the activity learns the selection
                // by reading status == 1; any status other than 1 shows unchecked and becomes 1 on
                // a tap.
                contact.status = contact.status == 1 ? 0 : 1;
                row.setChecked(contact.status == 1);
            }
        });
        return row;
    }

    private View addressBookRow(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(owner).inflate(R.layout.b_user_row, parent, false);
        final Contact contact = addressBook.get(position);
        // Loads the avatar URL into the row, with the default header drawable as its placeholder
        // option.
        ImageLoader.getInstance().displayImage(contact.avatar, (ImageView) row.findViewById(R.id.iv_row_avatar),
                CommonUtil.getImageOptions(R.drawable.default_header));
        // The letter is prefixed only on the row that positionMap records as the first of that
        // letter; with {A:1}, row 1 shows "A  name" and row 2 shows only the name.
        String letter = ContactComparator.letter(contact);
        ((TextView) row.findViewById(R.id.tv_row_name)).setText(Integer.valueOf(position).equals(positionMap.get(letter))
                ? letter + "  " + contact.name : contact.name);
        ((TextView) row.findViewById(R.id.tv_row_info)).setText(contact.mobile);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is started from the owner activity and gets only the contact's
                // id.
                AddressBookDetailActivity.start(owner, contact.id);
            }
        });
        return row;
    }
}
