/*
 * Lists contact groups as single-choice rows. Each row's checked state comes from the owning
 * screen's selected group id, not from the ListView's own choice state. A tap writes the tapped
 * group's id back through AddressBookGroupsActivity.setSelectedGroupId and then redraws all rows,
 * so only the row with the matching id stays checked.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.prilavia.meet.activity.AddressBookGroupsActivity;
import com.prilavia.meet.model.ContactGroup;

import java.util.List;

/**
 * The contact groups to pick one from: the screen's selected group is checked, a tap selects.
 */
public class GroupAdapter extends BaseAdapter {
    private final Activity activity;
    private final AddressBookGroupsActivity owner;
    private final List<ContactGroup> groups;

    public GroupAdapter(Activity activity, AddressBookGroupsActivity owner, List<ContactGroup> groups) {
        this.activity = activity;
        this.owner = owner;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused whenever one is passed in, so any convertView must come from
        // this adapter, because the cast expects a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        final ContactGroup group = groups.get(position);
        row.setText(group.groupName);
        // The check is worked out again on every bind, so a recycled row never keeps the mark of
        // the group it showed before.
        row.setChecked(group.groupId == AddressBookGroupsActivity.getSelectedGroupId(owner));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookGroupsActivity.setSelectedGroupId(owner, group.groupId);
                // Redraws every row so the group checked before loses its mark; the click itself
                // never calls setChecked, so without this no row would change until the next
                // rebind.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
