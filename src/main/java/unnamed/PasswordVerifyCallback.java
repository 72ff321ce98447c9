/*
 * Three outcomes: the typed password, a failure with its count, or cancel.
 */
package unnamed;

/**
 * Answer of ViewUtils.showPasswordDialog.
 */
public interface PasswordVerifyCallback {
    void onConfirm(String password);

    void onFailed(int failedTimes);

    void onCancel();
}
