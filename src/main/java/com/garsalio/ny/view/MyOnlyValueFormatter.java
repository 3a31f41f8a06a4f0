/*
 * Truncates a chart value toward zero, so 3.1 and 3.9 both show "3".
 */
package com.garsalio.ny.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Shows a bar's value as its integer part, so a count drawn as count + 0.1 reads as the count.
 */
public class MyOnlyValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return String.valueOf((int) value);
    }
}
