/*
 * Shows AddressBookActivity's groups and their contact lists as an expandable list. Every value is
 * read through the activity's static accessors on each call, so the adapter keeps no copy and
 * shows any change once notifyDataSetChanged runs. Group i's children are the i-th list of
 * getGroupedContacts, so the group list and the grouped-contact list must stay in the same order.
 * In the picking modes, a tap changes the activity's chosen list and its checked-state map
 * together.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.AddressBookActivity;
import com.prilavia.meet.model.Contact;
import com.prilavia.meet.model.ContactGroup;

import java.util.List;

/**
 * The address book by group. In the general mode a group after the first one (the default) has an
 * add button that picks contacts to move into it (mode 2003); in the picking modes a tap on a
 * contact checks or unchecks it.
 */
public class GroupExpandableAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    private final AddressBookActivity owner;

    public GroupExpandableAdapter(Activity activity, AddressBookActivity owner) {
        this.activity = activity;
        this.owner = owner;
    }

    private List<ContactGroup> groups() {
        return AddressBookActivity.getGroups(owner);
    }

    /**
     * Only modules 2002 and 2003 count as picking; any other value is handled as the general mode.
     */
    private boolean picking() {
        int module = AddressBookActivity.getModule(owner);
        return module == 2002 || module == 2003;
    }

    @Override
    public int getGroupCount() {
        // Counts only groups that have a matching contact list: 5 groups with 4 contact lists show
        // 4 groups. A null group list gives 0, but when groups are present the grouped-contact
        // list must not be null.
        return groups() == null ? 0 : Math.min(groups().size(), AddressBookActivity.getGroupedContacts(owner).size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return AddressBookActivity.getGroupedContacts(owner).get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return AddressBookActivity.getGroupedContacts(owner).get(groupPosition).get(childPosition);
    }

    /**
     * Positions serve as ids for both groups and children, which is why hasStableIds reports
     * false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header reads the group name followed by its contact count, so a group of 3 contacts
        // shows "name (3)".
        View row = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.addrbook_group_item, parent, false);
        ((TextView) row.findViewById(R.id.tv_group_name)).setText(groups().get(groupPosition).groupName
                + " (" + getChildrenCount(groupPosition) + ")");
        View add = row.findViewById(R.id.tv_group_add);
        // The add button is hidden in the picking modes and on position 0; its listener is still
        // set, but a GONE view receives no taps.
        add.setVisibility(!picking() && groupPosition > 0 ? View.VISIBLE : View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the address book in mode 2003 and passes this group's position as the
                // target.
                AddressBookActivity.start(owner, 2003, groupPosition, null);
            }
        });
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final Contact contact = (Contact) getChild(groupPosition, childPosition);
        // This is the activity's own list, so adding and removing here changes the screen's
        // selection directly; the check state relies on Contact's equality through contains.
        final List<Contact> chosen = AddressBookActivity.getChosenContacts(owner);
        row.setText(contact.name + "  " + contact.mobile);
        row.setChecked(chosen.contains(contact));
        if (picking()) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the contact: one already chosen is removed, any other is added. The
                    // same boolean is stored under the contact's id in the checked-state map, so
                    // the two records agree.
                    boolean checked = !chosen.contains(contact);
                    if (checked) {
                        chosen.add(contact);
                    } else {
                        chosen.remove(contact);
                    }
                    AddressBookActivity.getCheckedStates(owner).put(contact.id, checked);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Outside the picking modes the row shows no check box drawable and gets no toggle
            // listener in this branch.
            row.setCheckMarkDrawable(null);
        }
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
