package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A picker dialog: a date, or one or two wheels (framework pickers); the OK button hands the choice
 * to the callback, the cancel button tells a wheel listener so.
 */
public class PickerDialog {
    private final Context context;
    private final String cancelText, title, okText;
    private final PickerListener listener;
    private final DateCallback dateCallback;

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            DateCallback callback) {
        this.context = context;
        this.cancelText = cancelText;
        this.title = title;
        this.okText = okText;
        this.listener = null;
        this.dateCallback = callback;
    }

    /** The last argument is not used. */
    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            PickerListener listener, Object unused) {
        this.context = context;
        this.cancelText = cancelText;
        this.title = title;
        this.okText = okText;
        this.listener = listener;
        this.dateCallback = null;
    }

    /** A birthday no more than yearsBack years ago (and not in the future), starting from 25 years ago. */
    public void show(int yearsBack, int month, int day, String hint) {
        final DatePicker picker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        picker.setMaxDate(now.getTimeInMillis());
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -yearsBack);
        picker.setMinDate(earliest.getTimeInMillis());
        picker.updateDate(now.get(Calendar.YEAR) - 25, month, Math.max(day, 1));
        new AlertDialog.Builder(context).setTitle(title).setMessage(hint).setView(picker)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
                                picker.getMonth() + 1, picker.getDayOfMonth());
                        dateCallback.onDateSelected(date);
                        dateCallback.onResult(date);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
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
