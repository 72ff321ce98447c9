package unnamed;

import android.content.Context;

/**
 * The action sheet under another name (see ActionDialog).
 */
public final class MenuDialog {
    private MenuDialog() {
    }

    public static void show(Context context, String[] items, ActionListener listener) {
        ActionDialog.show(context, items, listener);
    }
}
