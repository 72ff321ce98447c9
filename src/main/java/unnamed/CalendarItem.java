package unnamed;

import com.prilavia.meet.view.CalendarView;

/**
 * One cell of view.CalendarView (a month, a day or an hour): its two-digit label, whether it can be
 * picked and whether it is the picked one.
 */
public class CalendarItem {
    public String text;
    public boolean enabled;
    public boolean selected;

    public CalendarItem(CalendarView view) {
    }
}
