/*
 * Builds its whole layout in code. The constructor creates the pickers and both button TextViews,
 * and onCreate, which runs on the first show, places them in a white vertical layout. Because the
 * views exist from construction, callers can attach listeners and read the selection before the
 * dialog is shown.
 */
package com.garsalio.ny.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year and month wheels (the last ten years, opening on today) with cancel / confirm buttons.
 * The caller sets the buttons' click listeners and reads the selection.
 */
public class RxDialogWheelYearMonth extends Dialog {

    private final NumberPicker npYear;
    private final NumberPicker npMonth;
    /**
     * Package-private and null unless the day variant built it; the subclass reads it.
     */
    final NumberPicker npDay;
    private final TextView tvSure;
    private final TextView tvCancle;

    public RxDialogWheelYearMonth(Context context) {
        this(context, false);
    }

    RxDialogWheelYearMonth(Context context, boolean withDay) {
        super(context);
        Calendar now = Calendar.getInstance();
        // Runs from ten years back to the current year, eleven values in all, and opens on the
        // current year.
        npYear = wheel(now.get(Calendar.YEAR) - 10, now.get(Calendar.YEAR), now.get(Calendar.YEAR));
        // Calendar counts months from 0, so adding 1 makes January 1 and December 12.
        npMonth = wheel(1, 12, now.get(Calendar.MONTH) + 1);
        npDay = withDay ? wheel(1, 31, now.get(Calendar.DAY_OF_MONTH)) : null;
        tvCancle = button("取消");
        tvSure = button("确定");
        if (npDay != null) {
            NumberPicker.OnValueChangeListener limitDays = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    limitDays();
                }
            };
            npYear.setOnValueChangedListener(limitDays);
            npMonth.setOnValueChangedListener(limitDays);
            // Runs once at once, so the day wheel's maximum already fits the current month before
            // any change.
            limitDays();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout wheels = new LinearLayout(getContext());
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(npYear);
        wheels.addView(npMonth);
        if (npDay != null) {
            wheels.addView(npDay);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        // A width of 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(tvCancle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvSure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(wheels);
        root.addView(buttons);
        setContentView(root);
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker np = new NumberPicker(getContext());
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setValue(value);
        // With wrapping off, scrolling stops at the ends instead of jumping from the last value to
        // the first.
        np.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so the soft keyboard does not
        // open.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Only the month and day wheels have maxima of 31 or less, so they show two digits while
        // years show as they are.
        if (max <= 31) {
            np.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return pad(value);
                }
            });
        }
        return np;
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        // Converts 14 dp to pixels; at density 2 that is 28 pixels on each side.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        return tv;
    }

    private void limitDays() {
        Calendar c = Calendar.getInstance();
        // Clearing drops the time fields, and day 1 keeps the date valid for every month.
        c.clear();
        c.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        // Sets the day wheel's maximum to the month's length, for example 29 for February of a
        // leap year and 28 otherwise. NumberPicker pulls a selected day above the new maximum down
        // to it.
        npDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    static String pad(int value) {
        // Locale.US keeps ASCII digits whatever the device locale; 7 gives "07" and 12 stays "12".
        return String.format(Locale.US, "%02d", value);
    }

    public TextView getSureView() {
        return tvSure;
    }

    public TextView getCancleView() {
        return tvCancle;
    }

    public int getSelectorYear() {
        return npYear.getValue();
    }

    /** "01".."12" */
    public String getSelectorMonth() {
        return pad(npMonth.getValue());
    }
}
