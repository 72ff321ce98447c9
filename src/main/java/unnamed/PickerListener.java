package unnamed;

/**
 * What a PickerDialog hands back: the picked row of each wheel, or that it was cancelled.
 */
public interface PickerListener {
    /** Hands the picked rows on to onSelected where a caller listens under that name. */
    default void onPicked(int... indexes) {
        onSelected(indexes);
    }

    void onCancel();

    /** The feed settings' name for onPicked. */
    default void onSelected(int... index) {
    }
}
