package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A picker dialog: a title, a hint, the wheel (here a date picker) and cancel / ok buttons; ok
 * hands the choice to the callback.
 */
public class PickerDialog extends Dialog {
    private final String cancelText, title, okText;
    private final DateCallback dateCallback;

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            DateCallback callback) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(cancelable);
        this.cancelText = cancelText;
        this.title = title;
        this.okText = okText;
        this.dateCallback = callback;
    }

    /** A birthday no more than yearsBack years ago (and not in the future), starting from 25 years ago. */
    public void show(int yearsBack, int month, int day, String hint) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        TextView hintView = new TextView(context);
        hintView.setText(hint);
        root.addView(hintView);
        final DatePicker picker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        picker.setMaxDate(now.getTimeInMillis());
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -yearsBack);
        picker.setMinDate(earliest.getTimeInMillis());
        picker.updateDate(now.get(Calendar.YEAR) - 25, month, Math.max(day, 1));
        root.addView(picker);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
                        picker.getDayOfMonth());
                dismiss();
                dateCallback.onDateSelected(date);
                dateCallback.onResult(date);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        show();
    }
}
