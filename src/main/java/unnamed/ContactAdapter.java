package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.prilavia.meet.activity.SharePhoneActivity;
import com.prilavia.meet.model.ContactInfo;

import java.util.List;

/**
 * The phone's contacts to invite by SMS: a tap checks or unchecks a contact (status 1 checked).
 */
public class ContactAdapter extends BaseAdapter {
    private final SharePhoneActivity activity;

    public ContactAdapter(SharePhoneActivity context, SharePhoneActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private List<ContactInfo> contacts() {
        return SharePhoneActivity.getContacts(activity);
    }

    @Override
    public int getCount() {
        return contacts() == null ? 0 : contacts().size();
    }

    @Override
    public Object getItem(int position) {
        return contacts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final ContactInfo contact = contacts().get(position);
        row.setText(contact.name + "  " + contact.mobile);
        row.setChecked(contact.status == 1);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact.status = contact.status == 1 ? 0 : 1;
                row.setChecked(contact.status == 1);
            }
        });
        return row;
    }
}
