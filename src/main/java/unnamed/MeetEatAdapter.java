package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilavia.meet.fragment.MeetEatFragment;

/**
 * Rows of the eat meets of a MeetEatFragment (its meetList, read anew each time): title and
 * publisher, then place and time.
 */
public class MeetEatAdapter extends BaseAdapter {
    private final MeetEatFragment fragment;

    public MeetEatAdapter(MeetEatFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return MeetEatFragment.getMeetList(fragment).size();
    }

    @Override
    public Object getItem(int position) {
        return MeetEatFragment.getMeetList(fragment).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return MeetListAdapter.row(MeetEatFragment.getMeetList(fragment).get(position), convertView, parent);
    }
}
