/*
 * Draws a faint full ring with a white arc on it and a centered text. While spinning, a 90-degree
 * arc turns with the clock and each draw schedules the next frame; otherwise the arc sweeps
 * progress degrees clockwise from the top. setProgress leaves spinning mode, stopSpinning also
 * resets progress to 0, and every setter invalidates so the change shows on the next frame.
 */
package com.aldalio.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that either spins or fills to a set angle (0 to 360), with a text in its middle.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private int progress = 0;
    private boolean spinning = false;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and scaled here; at density 2 the 8 dp
        // stroke is 16 px.
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(8 * density);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8 * density);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        progress = 0;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Angle of the filled arc in degrees.
     */
    public void setProgress(int progress) {
        spinning = false;
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        // Null becomes an empty string so onDraw never hands drawText a null.
        this.text = text != null ? text : "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the bounds, so insetting by a full stroke width keeps the ring
        // inside the view with half a stroke to spare.
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            // Turns one degree every 3 ms, a full turn each 1080 ms; at 1500 ms, 500 mod 360 gives
            // 140, so the arc runs from 50 to 140 degrees.
            float start = (System.currentTimeMillis() / 3) % 360;
            canvas.drawArc(bounds, start - 90, 90, false, barPaint);
            // Only this branch schedules a redraw, so once spinning is false the next draw takes
            // the else branch and the loop stops.
            postInvalidateOnAnimation();
        } else {
            // Canvas angles run clockwise from three o'clock, so -90 is the top; progress 180
            // fills the right half down to the bottom.
            canvas.drawArc(bounds, -90, progress, false, barPaint);
        }
        // Ascent is negative and descent positive, so taking half their sum off the middle puts
        // the glyphs' box at the vertical center.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
