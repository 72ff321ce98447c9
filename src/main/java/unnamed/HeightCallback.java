package unnamed;

/**
 * The height (cm) picked in PickerDialog.showHeightPicker.
 */
public interface HeightCallback extends IntCallback {
}
