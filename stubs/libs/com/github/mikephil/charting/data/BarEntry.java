/* Stand-in for MPAndroidChart 3.1 (not served): one bar at x with height y. */
package com.github.mikephil.charting.data;

/**
 * Stacked (float[]) entries are not supported here.
 */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y, null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
