package unnamed;

/**
 * The OK button of a confirm dialog.
 */
public interface ConfirmCallback {
    void onConfirm();
}
