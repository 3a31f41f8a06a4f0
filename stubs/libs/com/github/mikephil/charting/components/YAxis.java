/* Stand-in for MPAndroidChart 3.1 (not served): a y axis; its minimum is where the bars start. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    /**
     * RIGHT is absent here.
     */
    public enum AxisDependency { LEFT }
}
