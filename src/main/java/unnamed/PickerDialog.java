package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A dialog of one or two wheels (framework NumberPickers): the OK button hands the picked rows to
 * the listener, the cancel button tells it so.
 */
public class PickerDialog {
    private final Context context;
    private final String cancelText, title, okText;
    private final PickerListener listener;

    /** The last argument is not used. */
    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            PickerListener listener, Object unused) {
        this.context = context;
        this.cancelText = cancelText;
        this.title = title;
        this.okText = okText;
        this.listener = listener;
    }

    public void show(String[] items, int selected) {
        show(new NumberPicker[] {wheel(items, selected)});
    }

    public void show(String[] left, String[] right, int leftSel, int rightSel) {
        show(new NumberPicker[] {wheel(left, leftSel), wheel(right, rightSel)});
    }

    private NumberPicker wheel(String[] items, int selected) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setValue(Math.max(0, Math.min(selected, items.length - 1)));
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private void show(final NumberPicker[] wheels) {
        LinearLayout layout = new LinearLayout(context);
        for (NumberPicker wheel : wheels) {
            layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int[] picked = new int[wheels.length];
                        for (int i = 0; i < wheels.length; i++) {
                            picked[i] = wheels[i].getValue();
                        }
                        listener.onPicked(picked);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
