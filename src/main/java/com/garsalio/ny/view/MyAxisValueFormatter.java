/*
 * Formats chart axis values with DecimalFormat "#.#", so 2.0 shows "2" and 2.25 shows "2.2".
 */
package com.garsalio.ny.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Shows a y-axis value with at most one decimal: whole numbers without decimals.
 */
public class MyAxisValueFormatter extends ValueFormatter {

    private final DecimalFormat format = new DecimalFormat("#.#");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
