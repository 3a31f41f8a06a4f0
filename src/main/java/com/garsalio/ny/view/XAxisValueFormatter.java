/*
 * Turns an x value into one of the given labels, and the array is held, not copied. The int cast
 * truncates, so 2.7 shows labels[2] and -0.5 shows labels[0].
 */
package com.garsalio.ny.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Labels the x axis: the value's integer part indexes the label array; outside it the label is empty.
 */
public class XAxisValueFormatter extends ValueFormatter {

    private final String[] labels;

    public XAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
