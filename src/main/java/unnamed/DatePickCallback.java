package unnamed;

/**
 * The meet time picked in ViewUtils.showDatePicker (month from 1); the pick has two spellings,
 * the picker calls both.
 */
public interface DatePickCallback {
    default void onDatePicked(int year, int month, int day, int hour, long timeMillis) {
    }

    default void onDateSelected(int year, int month, int day, int hour, long timeMillis) {
    }

    default void onCancel() {
    }
}
