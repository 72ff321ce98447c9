/*
 * Backs a list view with one row per meet held by a MeetPlayFragment. Every count, item and view
 * call goes back through MeetPlayFragment.getMeetList, so no copy is kept and a replaced or grown
 * list shows at the next refresh. The static row method binds one MeetInfo to a recycled or newly
 * inflated framework two-line row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.meet.fragment.MeetPlayFragment;
import com.prilavia.meet.model.MeetInfo;

/**
 * Rows of the meets of a MeetPlayFragment (its meetList, read anew each time): title and
 * publisher, then place and time.
 */
public class MeetListAdapter extends BaseAdapter {
    private final MeetPlayFragment fragment;

    public MeetListAdapter(MeetPlayFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return MeetPlayFragment.getMeetList(fragment).size();
    }

    @Override
    public Object getItem(int position) {
        return MeetPlayFragment.getMeetList(fragment).get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // row is static and takes the meet directly, so it depends on nothing held by this
        // adapter.
        return row(MeetPlayFragment.getMeetList(fragment).get(position), convertView, parent);
    }

    static View row(MeetInfo meet, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one; otherwise inflates with attachToRoot
        // false so the list view attaches the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(meet.title + "  " + meet.userName);
        ((TextView) view.findViewById(android.R.id.text2)).setText(meet.address + "  " + CommonUtil.formatTime(meet.meetTime));
        return view;
    }
}
