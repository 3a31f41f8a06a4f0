/*
 * Passes withDay true, so the parent builds npDay and wires limitDays. getSelectorDay relies on
 * that and formats through the shared pad.
 */
package com.garsalio.ny.dialog;

import android.content.Context;

/**
 * RxDialogWheelYearMonth with a third wheel for the day, limited to the days of the chosen month.
 */
public class RxDialogWheelYearMonthDay extends RxDialogWheelYearMonth {

    public RxDialogWheelYearMonthDay(Context context) {
        super(context, true);
    }

    /** "01".."31" */
    public String getSelectorDay() {
        return pad(npDay.getValue());
    }
}
