package unnamed;

import android.app.Activity;

/**
 * The action sheet under another name (see ActionDialog); not com.prilavia.meet.utils.DialogUtils.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showActionSheet(Activity activity, String[] items, ActionListener listener) {
        ActionDialog.show(activity, items, listener);
    }
}
