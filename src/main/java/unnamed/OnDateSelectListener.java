package unnamed;

/** view.CalendarView's buttons: dismiss, or confirm the picked hour (month from 1, time in millis). */
public interface OnDateSelectListener {
    void onDismiss();

    void onConfirm(int year, int month, int day, int hour, long timeMillis);
}
