/* Stand-in for MPAndroidChart 3.1 (not served): holds its BarData and draws plain bars, their values and the
 * x labels; no gestures, animation or legend. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum;
    private float viewLeftX = -Float.MAX_VALUE;
    private float xMin;
    private float xMax;
    private float yMax;
    private int entryCount;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the value range from the data. */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMax = axisLeft.getAxisMinimum();
        entryCount = 0;
        for (int s = 0; data != null && s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
                entryCount++;
            }
        }
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * These three flags are only stored, because this chart handles no touch; the real chart pans
     * and zooms with them.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Values are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** At most this many x units are shown at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Puts the left edge of the shown x range at xValue (as far as the data allows). */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // yValue and axis are ignored; the real chart also centres the view vertically on yValue.
        viewLeftX = xValue;
        invalidate();
    }

    private static String format(ValueFormatter formatter, float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (entryCount == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float barWidth = data.getBarWidth();
        float lo = xMin - barWidth;
        float hi = xMax + barWidth;
        // There is no dragging, so only moveViewTo shifts the window. For example, bars at x 0 to
        // 29 with width 0.85 and a maximum of 7 give lo = max(-0.85, min(viewLeftX, 22.85)), which
        // is -0.85 before any move, and the window runs to lo + 7.
        if (visibleXRangeMaximum > 0 && hi - lo > visibleXRangeMaximum) {
            lo = Math.max(lo, Math.min(viewLeftX, hi - visibleXRangeMaximum));
            hi = lo + visibleXRangeMaximum;
        }
        float labelHeight = xAxis.isEnabled() ? xAxis.getTextSize() * density * 1.5f : 0;
        float bottom = getHeight() - labelHeight;
        float yMin = axisLeft.getAxisMinimum();
        float sx = getWidth() / (hi - lo);
        float sy = bottom / ((yMax - yMin) * 1.2f + 1e-6f);
        if (drawGridBackground) {
            canvas.drawColor(Color.rgb(240, 240, 240));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * density);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = (e.getX() - barWidth / 2 - lo) * sx;
                float right = left + barWidth * sx;
                float top = bottom - (e.getY() - yMin) * sy;
                if (drawBarShadow) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawRect(left, 0, right, bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                if (set.isDrawValuesEnabled() && entryCount < maxVisibleValueCount) {
                    float y = drawValueAboveBar ? top - 2 * density : top + paint.getTextSize();
                    canvas.drawText(format(set.getValueFormatter(), e.getY()), (left + right) / 2, y, paint);
                }
            }
        }
        // Only x labels are drawn, one per granularity step (at least 1) from the first whole x,
        // with labelCount ignored; unlike the real chart, no grid lines, axis lines, y axes,
        // legend or description appear.
        if (xAxis.isEnabled()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(xAxis.getTextSize() * density);
            float step = Math.max(1f, xAxis.getGranularity());
            for (float x = (float) Math.ceil(lo); x <= hi; x += step) {
                canvas.drawText(format(xAxis.getValueFormatter(), x), (x - lo) * sx, getHeight() - labelHeight / 4, paint);
            }
        }
    }
}
