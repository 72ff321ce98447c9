package unnamed;

/**
 * The value picked or typed in a dialog of ViewUtils or PickerDialog.
 */
public interface IntCallback {
    void onResult(int value);
}
