/*
 * Fills a grid with one text cell per tag of the given list. A cell looks selected when its tag's
 * id is in EditTagActivity's selected-id list. A tap adds or removes that id in that same list and
 * then redraws, so the screen reads the selection straight from the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.meet.activity.EditTagActivity;
import com.prilavia.meet.model.LabsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of EditTagActivity's tags: a cell a tag; a tap picks or drops its id in the screen's
 * selection.
 */
public class TagGridAdapter extends BaseAdapter {
    private final Context context;
    private final EditTagActivity activity;
    private final List<LabsInfo> labs;

    public TagGridAdapter(Context context, EditTagActivity activity, List<LabsInfo> labs) {
        this.context = context;
        this.activity = activity;
        this.labs = labs;
    }

    @Override
    public int getCount() {
        return labs.size();
    }

    @Override
    public Object getItem(int position) {
        return labs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tag's own id, so item ids follow the tags rather than positions.
        return labs.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell only if it is a TextView; otherwise a new one is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Boxed as an Integer so that selected.remove(id) removes the value, not the element at
        // index id. For tag 3, remove(3) would otherwise drop the fourth entry.
        final Integer id = Integer.valueOf(labs.get(position).id);
        final ArrayList<Integer> selected = EditTagActivity.getSelectedIds(activity);
        cell.setText(labs.get(position).title);
        cell.setPadding(8, 16, 8, 16);
        cell.setSelected(selected.contains(id));
        // Selected cells are drawn orange and the rest light grey.
        cell.setBackgroundColor(cell.isSelected() ? Color.rgb(0xff, 0x8a, 0x65) : Color.rgb(0xee, 0xee, 0xee));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the id was not selected, so the same tap adds it
                // instead. A second tap removes it again.
                if (!selected.remove(id)) {
                    selected.add(id);
                }
                // Redraws every cell so the colours follow the changed list.
                notifyDataSetChanged();
            }
        });
        return cell;
    }
}
