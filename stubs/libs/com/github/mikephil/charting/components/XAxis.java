/* Stand-in for MPAndroidChart 3.1 (not served): the x axis; this stand-in draws its labels under the bars. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The real default is TOP; here the position is never read.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public enum XAxisPosition { BOTTOM }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
