package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Whose feeds to show: 0 and 1 a gender (as the feed screen numbers them), 2 all; the current one
 * is checked.
 */
public class GenderFilterDialog {
    public static void show(Context context, int selection, final ActionChangedListener listener) {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(new String[]{"只看男生", "只看女生", "全部"}, selection < 0 ? 2 : selection,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listener.actionChanged(which);
                            }
                        })
                .show();
    }
}
