package unnamed;

import com.prilavia.meet.view.CalendarView;

import java.util.List;

/** view.CalendarView's hour cells (0..23), drawn like its day cells. */
public class HourAdapter extends DayAdapter {

    public HourAdapter(CalendarView calendar) {
        super(calendar);
    }

    @Override
    List<?> items() {
        return CalendarView.getHourItems(calendar);
    }
}
