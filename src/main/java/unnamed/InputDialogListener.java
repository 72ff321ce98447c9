package unnamed;

/**
 * The buttons of a dialog with a text field (the report of a user).
 */
public interface InputDialogListener {
    void onCancel();

    void onItemClick(int position);

    void onConfirm(String content);
}
