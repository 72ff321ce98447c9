package unnamed;

/**
 * The rows picked on the wheels of a PickerDialog (one index a wheel), or its cancel.
 */
public interface PickerListener {
    void onPicked(int... indexes);

    void onCancel();
}
