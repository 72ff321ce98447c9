package unnamed;

/**
 * The row picked in an action sheet, with its label (ViewUtils.showActionSheet).
 */
public interface ActionSheetListener {
    void onItemSelected(int index, String label);
}
