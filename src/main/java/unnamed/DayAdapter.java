/*
 * Uses MonthAdapter's cell building but reads its items from CalendarView.getDayItems, then greys
 * the number of each day whose CalendarItem is not enabled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.meet.R;
import com.prilavia.meet.view.CalendarView;

import java.util.List;

/** view.CalendarView's day cells: month cells whose days that cannot be picked are greyed. */
public class DayAdapter extends MonthAdapter {

    public DayAdapter(CalendarView calendar) {
        super(calendar);
    }

    @Override
    List<?> items() {
        return CalendarView.getDayItems(calendar);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        // Each item must be a CalendarItem, or the cast throws.
        if (!((CalendarItem) getItem(position)).enabled) {
            TextView number = (TextView) cell.findViewById(R.id.tv_number);
            number.setEnabled(false);
            number.setTextColor(0xffb4b4b4);
        }
        return cell;
    }
}
