package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.view.CalendarView;

import java.util.List;

/**
 * view.CalendarView's month cells: square cells of the calendar's item height, the picked one on
 * the theme colour with white text. The list is read again on every call, as each refresh replaces it.
 */
public class MonthAdapter extends BaseAdapter {
    final CalendarView calendar;

    public MonthAdapter(CalendarView calendar) {
        this.calendar = calendar;
    }

    List<?> items() {
        return CalendarView.getMonthItems(calendar);
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = View.inflate(calendar.context, R.layout.calendar_view_item, null);
        int size = CalendarView.getItemHeight(calendar);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        CalendarItem item = (CalendarItem) getItem(position);
        TextView number = (TextView) cell.findViewById(R.id.tv_number);
        number.setText(item.text);
        if (item.selected) {
            cell.findViewById(R.id.iv_number_bg).setVisibility(View.VISIBLE);
            number.setTextColor(Color.WHITE);
        }
        return cell;
    }
}
