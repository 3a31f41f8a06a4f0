/*
 * Paints a light gray 270° track with a green arc over it whose sweep follows progress, and the
 * value as centred text. setProgress stores the value and calls invalidate, so onDraw runs again
 * with it.
 */
package com.garsalio.ny.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Draws a 270° arc filled to progress/100 with the progress value in the middle.
 */
public class ArcProgress extends View {

    private float progress;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = arcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // A square of the shorter view side at the top left, inset by half the stroke so the
        // stroke stays inside the view.
        rect.set(half, half, size - half, size - half);
        arcPaint.setColor(Color.LTGRAY);
        // Angles run clockwise from 3 o'clock, so starting at 135° and sweeping 270° leaves the
        // gap at the bottom.
        canvas.drawArc(rect, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        // Only the sweep is clamped: 50 gives 135° and 150 gives the full 270°, while the text
        // still shows 150.
        canvas.drawArc(rect, 135, 270 * Math.max(0, Math.min(progress, 100)) / 100f, false, arcPaint);
        // Moves the baseline by half of ascent plus descent so the text is vertically centred.
        float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(new DecimalFormat("0.#").format(progress), rect.centerX(), y, textPaint);
    }
}
