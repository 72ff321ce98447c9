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

    // ---- wheels of rows (framework NumberPickers): ok hands the picked rows or the value on ----

    private IntCallback intCallback;
    private PickerListener pickerListener;
    /** What a picked row stands for in an IntCallback: 0 its index, 2 a height, 3 a city code. */
    private int kind;
    private final java.util.List<com.prilavia.meet.model.city.City> cities = new java.util.ArrayList<com.prilavia.meet.model.city.City>();
    private static final int MIN_HEIGHT = 140;

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            IntCallback callback) {
        this(context, cancelable, cancelText, title, okText, (DateCallback) null);
        intCallback = callback;
    }

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            PickerListener listener, Object unused) {
        this(context, cancelable, cancelText, title, okText, (DateCallback) null);
        pickerListener = listener;
    }

    public void showDatePicker(int yearsBack, int month, int day, String hint) {
        show(yearsBack, month, day, hint);
    }

    public void show(String[] items, int selected) {
        showWheels(new String[][] {items}, new int[] {selected});
    }

    public void show(String[] left, String[] right, int leftSelected, int rightSelected) {
        showWheels(new String[][] {left, right}, new int[] {leftSelected, rightSelected});
    }

    /** Heights 140 to 220 cm; 0 starts at 170. */
    public void showHeightPicker(int height) {
        kind = 2;
        String[] items = new String[81];
        for (int i = 0; i < items.length; i++) {
            items[i] = (MIN_HEIGHT + i) + "cm";
        }
        show(items, (height == 0 ? 170 : height) - MIN_HEIGHT);
    }

    public void showEmotionPicker(int selected) {
        show(getContext().getResources().getStringArray(com.prilavia.meet.R.array.emotions), selected);
    }

    /** The cities of the app's city table, "province city" a row. */
    public void showCityPicker(Object unused) {
        kind = 3;
        java.util.List<String> names = new java.util.ArrayList<String>();
        com.prilavia.meet.db.DBAdapter db = com.prilavia.meet.db.DBAdapter.instance(getContext());
        java.util.List<com.prilavia.meet.model.city.Province> provinces = db.getProvinces();
        for (com.prilavia.meet.model.city.Province province : provinces == null
                ? new java.util.ArrayList<com.prilavia.meet.model.city.Province>() : provinces) {
            java.util.List<com.prilavia.meet.model.city.City> list = db.getCityList(province.pro_code);
            for (int i = 0; list != null && i < list.size(); i++) {
                cities.add(list.get(i));
                names.add(province.pro_name + " " + list.get(i).city_name);
            }
        }
        show(names.isEmpty() ? new String[] {"—"} : names.toArray(new String[names.size()]), 0);
    }

    private void showWheels(String[][] rows, int[] selected) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        LinearLayout wheelRow = new LinearLayout(context);
        final android.widget.NumberPicker[] wheels = new android.widget.NumberPicker[rows.length];
        for (int i = 0; i < rows.length; i++) {
            wheels[i] = new android.widget.NumberPicker(context);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(rows[i].length - 1);
            wheels[i].setDisplayedValues(rows[i]);
            wheels[i].setValue(Math.max(0, Math.min(rows[i].length - 1, selected[i])));
            wheelRow.addView(wheels[i]);
        }
        root.addView(wheelRow);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pickerListener != null) {
                    pickerListener.onCancel();
                }
            }
        });
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] picked = new int[wheels.length];
                for (int i = 0; i < wheels.length; i++) {
                    picked[i] = wheels[i].getValue();
                }
                dismiss();
                if (pickerListener != null) {
                    pickerListener.onPicked(picked);
                } else if (intCallback != null) {
                    intCallback.onResult(kind == 2 ? MIN_HEIGHT + picked[0]
                            : kind == 3 ? (cities.isEmpty() ? 0 : cities.get(picked[0]).city_code) : picked[0]);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);
        show();
    }
}
