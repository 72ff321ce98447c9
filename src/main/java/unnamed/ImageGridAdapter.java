/*
 * Backs a grid with the activity's imagePaths list and adds one extra add cell while fewer than
 * nine paths exist. For example, 3 paths give 4 cells, 8 give 9, and 9 give 9 with no add cell.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilavia.meet.R;
import com.prilavia.meet.activity.SendDynamicActivity;

/**
 * The pictures chosen for a new post, a third of the screen wide each, and after them an "add"
 * cell while fewer than nine are chosen.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final SendDynamicActivity activity;

    public ImageGridAdapter(SendDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        int size = activity.imagePaths.size();
        return size < 9 ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The trailing add cell has no path, so it returns null.
        return position < activity.imagePaths.size() ? activity.imagePaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Each cell is a square one third of the screen width, so three fit in a row.
        int side = SendDynamicActivity.getScreenWidth(activity) / 3;
        view.setLayoutParams(new AbsListView.LayoutParams(side, side));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < activity.imagePaths.size()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, which is a sixteenth of the pixels,
            // keeping the thumbnails small in memory.
            options.inSampleSize = 4;
            view.setImageBitmap(BitmapFactory.decodeFile(activity.imagePaths.get(position), options));
        } else {
            view.setImageResource(R.drawable.send_dy_add);
        }
        return view;
    }
}
