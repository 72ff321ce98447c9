/*
 * Drives an expandable list from the activity's date-keyed map of photo lists, read again on every
 * call. Each key is a group header, and its single child row holds a GridView. Group positions
 * come from copying the key set into a list, so the order is the map's own iteration order. Each
 * child view gets a new ArrayAdapter over that day's photos, with square cells sized from the
 * screen width and loaded through ImageLoader.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.PhotoActivity;
import com.prilavia.meet.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * The user's photos by day: one group per day of PhotoActivity.getPhotosByDate (latest first),
 * each with one child row, a grid of that day's thumbnails a quarter of the screen wide.
 */
public class PhotoAdapter extends BaseExpandableListAdapter {
    private final PhotoActivity activity;

    public PhotoAdapter(PhotoActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private Map<String, ArrayList<PhotoInfo>> days() {
        return PhotoActivity.getPhotosByDate(activity);
    }

    @Override
    public int getGroupCount() {
        return days().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Copies the keys on every call, so position 0 is the map's first key; a position past the
        // end throws IndexOutOfBoundsException.
        return new ArrayList<String>(days().keySet()).get(groupPosition);
    }

    @Override
    public ArrayList<PhotoInfo> getChild(int groupPosition, int childPosition) {
        // Looks up the day's list by its key; childPosition plays no part because each day has
        // exactly one child.
        return days().get(getGroup(groupPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift when days are added or removed, so hasStableIds reports
        // false.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A recycled child row keeps its grid, but the grid always gets a fresh adapter, so it
        // never shows another day's photos.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_child, parent, false);
        }
        ((GridView) convertView.findViewById(R.id.gvPhoto)).setAdapter(
                new ArrayAdapter<PhotoInfo>(activity, 0, getChild(groupPosition, childPosition)) {
                    // Resource 0 goes to ArrayAdapter because this override inflates its own cell
                    // layout.
                    @Override
                    public View getView(int position, View cell, ViewGroup grid) {
                        if (cell == null) {
                            cell = LayoutInflater.from(activity).inflate(R.layout.item_photo_child_view, grid, false);
                        }
                        // A quarter of the screen width, e.g. a 1080 px wide screen gives 270 px
                        // square cells.
                        int size = ScreenUtils.getScreenWidth(activity) / 4;
                        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
                        ImageLoader.getInstance().displayImage(getItem(position).url,
                                (ImageView) cell.findViewById(R.id.ivPhoto),
                                CommonUtil.getImageOptions(R.drawable.card_loading_bitmap));
                        return cell;
                    }
                });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row takes no selection of its own.
        return false;
    }
}
