package unnamed;

import android.app.Dialog;

/**
 * The two buttons of a confirm dialog (ViewUtils.showConfirmDialog), with the dialog.
 */
public interface OnDialogButtonListener {
    void onCancel(Dialog dialog);

    void onConfirm(Dialog dialog);
}
