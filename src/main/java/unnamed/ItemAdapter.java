/*
 * Draws the items array as text cells. The selection lives in the activity's map from position to
 * true, so it is keyed by index rather than by text. The adapter reads and writes that map
 * directly and redraws after every tap, so the screen always sees the current choice without any
 * copying.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.meet.activity.UserLikeActivity;

import java.util.HashMap;

/**
 * The favourite items of UserLikeActivity, one cell each: a tap picks or drops the item in the
 * screen's selection, up to its select limit.
 */
public class ItemAdapter extends BaseAdapter {
    private final UserLikeActivity owner;
    private final Activity context;
    private final String[] items;

    public ItemAdapter(UserLikeActivity owner, Activity context, String[] items) {
        this.owner = owner;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final HashMap<Integer, Boolean> selected = UserLikeActivity.getSelectedMap(owner);
        cell.setText(items[position]);
        cell.setPadding(8, 16, 8, 16);
        // A cell counts as selected when its key is present; the Boolean value itself is never
        // read.
        cell.setSelected(selected.containsKey(position));
        // Selected cells get an orange background and all others light grey.
        cell.setBackgroundColor(cell.isSelected() ? Color.rgb(0xff, 0x8a, 0x65) : Color.rgb(0xee, 0xee, 0xee));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.containsKey(position)) {
                    selected.remove(position);
                } else if (selected.size() >= UserLikeActivity.getSelectLimit(owner)) {
                    Toast.makeText(context, "最多选择" + UserLikeActivity.getSelectLimit(owner) + "项", Toast.LENGTH_SHORT).show();
                } else {
                    selected.put(position, true);
                }
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
