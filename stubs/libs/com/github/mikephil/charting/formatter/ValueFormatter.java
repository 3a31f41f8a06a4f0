/* Stand-in for MPAndroidChart 3.1 (not served): turns an axis or bar value into the text drawn for it. */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * This is abstract here; the real default returns String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
