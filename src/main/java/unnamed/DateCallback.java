package unnamed;

/**
 * A date picked in PickerDialog ("yyyy-MM-dd"); the picker calls both names.
 */
public interface DateCallback {
    default void onDateSelected(String date) {
    }

    default void onResult(String date) {
    }
}
