package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Action sheet: a list of items; the tapped row's index goes to the listener, cancel picks nothing.
 */
public final class ActionDialog {
    private ActionDialog() {
    }

    public static void show(Context context, String[] items, final ActionListener listener) {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.actionChanged(which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
