package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.meet.R;

import java.util.List;

/**
 * Rows of people (avatar, name, a line about them) over a list that the screen owns, so that the
 * screen's changes show on notifyDataSetChanged. The list adapters of the meet screens are this
 * with their own row text.
 */
abstract class RowAdapter<T> extends BaseAdapter {
    private final Context context;

    RowAdapter(Context context) {
        this.context = context;
    }

    /** The screen's list, read on every call. */
    abstract List<T> items();

    abstract String avatar(T item);

    abstract String name(T item);

    abstract String info(T item);

    @Override
    public int getCount() {
        List<T> items = items();
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.b_user_row, parent, false);
        T item = getItem(position);
        ImageLoader.getInstance().displayImage(avatar(item), (ImageView) row.findViewById(R.id.iv_row_avatar),
                CommonUtil.getImageOptions(R.drawable.default_header));
        ((TextView) row.findViewById(R.id.tv_row_name)).setText(name(item));
        ((TextView) row.findViewById(R.id.tv_row_info)).setText(info(item));
        return row;
    }

    /** The parts that are set, joined by spaces. */
    static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && !p.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(p);
            }
        }
        return sb.toString();
    }
}
