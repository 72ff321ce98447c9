/*
 * Two static helpers: show passes the items and listener to ActionDialog, and showConfirmDialog
 * builds an AlertDialog from string resource ids for the message, the OK button and the cancel
 * button.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The action sheet, and a two-button confirm dialog from string resources.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static void show(Activity activity, String[] items, ActionListener listener) {
        ActionDialog.show(activity, items, listener);
    }

    /**
     * The positive button calls onConfirm and the negative button calls onCancel, which does
     * nothing unless overridden; closing the dialog without pressing a button calls neither.
     * listener is dereferenced on click, so it must not be null.
     */
    public static void showConfirmDialog(Activity activity, int msgRes, int okRes, int cancelRes,
                                         final ConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msgRes)
                .setPositiveButton(okRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
