package unnamed;

/**
 * What a PickerDialog hands back: the picked row of each wheel, or that it was cancelled.
 */
public interface PickerListener {
    void onPicked(int... indexes);

    void onCancel();
}
