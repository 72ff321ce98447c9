package unnamed;

/**
 * The value picked or typed in a dialog of ViewUtils or PickerDialog.
 */
public interface StringCallback {
    void onResult(String result);
}
