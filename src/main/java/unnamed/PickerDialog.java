/*
 * Builds framework AlertDialogs around either a DatePicker or one or two NumberPicker wheels. The
 * constructor used decides where OK goes: a DateCallback gets a yyyy-MM-dd string, a
 * PickerListener gets the row index of every wheel, and an IntCallback gets one number whose
 * meaning depends on kind. The height and city pickers set kind before showing. The city picker
 * also fills cities in row order, so the picked index maps back to a city code.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.prilavia.meet.R;
import com.prilavia.meet.db.DBAdapter;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Province;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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
    /**
     * Set only by the IntCallback constructor, after it chains to the date constructor.
     */
    private IntCallback intCallback;
    /** What a picked row stands for in an IntCallback: 0 its index, 2 a height, 3 a city code. */
    private int kind;
    /**
     * Filled by showCityPicker in the same order as the wheel rows, so a row index is also an
     * index here.
     */
    private final List<City> cities = new ArrayList<City>();
    /**
     * Lowest height in cm; row i of the height wheel stands for MIN_HEIGHT + i.
     */
    private static final int MIN_HEIGHT = 140;

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            DateCallback callback) {
        this.context = context;
        this.cancelText = cancelText;
        this.title = title;
        this.okText = okText;
        // Without a listener, the wheel OK handler takes the intCallback path.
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

    public PickerDialog(Context context, boolean cancelable, String cancelText, String title, String okText,
            IntCallback callback) {
        // Chains with a null DateCallback, which leaves listener null too, so OK reaches
        // intCallback.
        this(context, cancelable, cancelText, title, okText, (DateCallback) null);
        intCallback = callback;
    }

    /** A birthday no more than yearsBack years ago (and not in the future), starting from 25 years ago. */
    public void show(int yearsBack, int month, int day, String hint) {
        final DatePicker picker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        // The latest day that can be picked is today.
        picker.setMaxDate(now.getTimeInMillis());
        Calendar earliest = Calendar.getInstance();
        // For example, yearsBack 60 makes the earliest day 60 years before today.
        earliest.add(Calendar.YEAR, -yearsBack);
        picker.setMinDate(earliest.getTimeInMillis());
        // Opens 25 years back on the given month, 0-based as DatePicker takes it, and on at least
        // day 1.
        picker.updateDate(now.get(Calendar.YEAR) - 25, month, Math.max(day, 1));
        new AlertDialog.Builder(context).setTitle(title).setMessage(hint).setView(picker)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // getMonth is 0-based, hence +1; e.g. 5 March 1999 gives 1999-03-05, and
                        // Locale.US keeps the digits ASCII.
                        String date = String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(),
                                picker.getMonth() + 1, picker.getDayOfMonth());
                        // Both callback methods receive the same string.
                        dateCallback.onDateSelected(date);
                        dateCallback.onResult(date);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }

    public void showDatePicker(int yearsBack, int month, int day, String hint) {
        show(yearsBack, month, day, hint);
    }

    /** Heights 140 to 220 cm; 0 starts at 170. */
    public void showHeightPicker(int height) {
        kind = 2;
        // 81 rows cover 140 to 220 cm inclusive.
        String[] items = new String[81];
        for (int i = 0; i < items.length; i++) {
            items[i] = (MIN_HEIGHT + i) + "cm";
        }
        // The starting row is the height minus 140, e.g. 175 cm gives row 35, and 0 gives 170, row
        // 30.
        show(items, (height == 0 ? 170 : height) - MIN_HEIGHT);
    }

    public void showEmotionPicker(int selected) {
        // Rows come from the emotions string array; with kind 0 the picked index is returned
        // unchanged.
        show(context.getResources().getStringArray(R.array.emotions), selected);
    }

    /** The cities of the app's city table, "province city" a row. */
    public void showCityPicker(Object unused) {
        kind = 3;
        List<String> names = new ArrayList<String>();
        DBAdapter db = DBAdapter.instance(context);
        List<Province> provinces = db.getProvinces();
        // A null province list counts as empty, and a null city list skips that province.
        for (Province province : provinces == null ? new ArrayList<Province>() : provinces) {
            List<City> list = db.getCityList(province.pro_code);
            for (int i = 0; list != null && i < list.size(); i++) {
                cities.add(list.get(i));
                names.add(province.pro_name + " " + list.get(i).city_name);
            }
        }
        // With no cities a single placeholder row is shown so the wheel has a value; OK then
        // returns city code 0.
        show(names.isEmpty() ? new String[] {"—"} : names.toArray(new String[names.size()]), 0);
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
        // Values are row indices from 0 to length - 1, shown as the matching strings.
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        // Clamps the starting row into range, e.g. 90 on an 81-row wheel becomes 80 and -3 becomes
        // 0.
        picker.setValue(Math.max(0, Math.min(selected, items.length - 1)));
        // No wrapping, so the first and last rows are hard ends.
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private void show(final NumberPicker[] wheels) {
        LinearLayout layout = new LinearLayout(context);
        for (NumberPicker wheel : wheels) {
            // Width 0 with weight 1 gives each wheel an equal share of the row.
            layout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads every wheel's value when OK is clicked, from left to right.
                        int[] picked = new int[wheels.length];
                        for (int i = 0; i < wheels.length; i++) {
                            picked[i] = wheels[i].getValue();
                        }
                        // A PickerListener takes precedence; no constructor sets both it and
                        // intCallback.
                        if (listener != null) {
                            listener.onPicked(picked);
                        } else if (intCallback != null) {
                            // kind 2 turns the row back into cm (row 30 gives 170), kind 3 into
                            // the city code of that row, and any other kind returns the row
                            // itself.
                            intCallback.onResult(kind == 2 ? MIN_HEIGHT + picked[0]
                                    : kind == 3 ? (cities.isEmpty() ? 0 : cities.get(picked[0]).city_code) : picked[0]);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Only the wheel listener is told of cancel; the callbacks hear nothing.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    /** The wheel that setItems showed, so that setSelectedIndex can move it. */
    private NumberPicker itemWheel;

    /** Shows one wheel of items with the selected row. */
    public void setItems(String[] items, int selected) {
        // Kept so setSelectedIndex can move this wheel after the dialog is showing.
        itemWheel = wheel(items, selected);
        show(new NumberPicker[] {itemWheel});
    }

    /** Moves the wheel setItems showed to the row. */
    public void setSelectedIndex(int index) {
        if (itemWheel != null) {
            // Clamped to the wheel's rows the same way as the starting value.
            itemWheel.setValue(Math.max(0, Math.min(index, itemWheel.getMaxValue())));
        }
    }
}
