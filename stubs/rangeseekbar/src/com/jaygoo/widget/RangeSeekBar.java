package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/*
 * Stand-in for the RangeSeekBar widget of the Jay-Goo RangeSeekBar library, which is published on
 * JitPack only and so cannot come from Maven Central. A horizontal bar over a min..max range with
 * two thumbs, a left value and a right value, kept at least minInterval apart. The user drags the
 * thumb nearer the touch; the values are set from code with setRange() and setProgress(), and
 * every change is reported to an OnRangeChangedListener.
 */
public class RangeSeekBar extends View {
    private static final int TRACK_COLOR = 0xFFD7D7D7;
    private static final int RANGE_COLOR = 0xFF0A84FF;

    private float min = 0f;
    private float max = 100f;
    private float minInterval = 0f;
    private float leftValue = 0f;
    private float rightValue = 100f;

    private OnRangeChangedListener listener;
    private boolean dragging;
    private boolean draggingLeft;

    private final float thumbRadius;
    private final float trackHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 2 * density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the range and the smallest distance between the two values. Throws
     * IllegalArgumentException unless min < max and 0 <= minInterval <= max - min. The current
     * values are clamped into the new range without a callback.
     */
    public void setRange(float min, float max, float minInterval) {
        if (!(max > min)) {
            throw new IllegalArgumentException("setRange() max must be greater than min, max:" + max + " min:" + min);
        }
        if (minInterval < 0 || minInterval > max - min) {
            throw new IllegalArgumentException("setRange() minInterval must be 0 to max - min, minInterval:" + minInterval);
        }
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        clampValues(leftValue, rightValue);
        invalidate();
    }

    /**
     * Sets both values, clamped into the range. When they are closer than minInterval, the right
     * value is pushed up (and at max the left value down). The listener is told with isFromUser
     * false.
     */
    public void setProgress(float leftValue, float rightValue) {
        clampValues(leftValue, rightValue);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    private void clampValues(float left, float right) {
        left = Math.max(min, Math.min(left, max));
        right = Math.max(min, Math.min(right, max));
        if (right - left < minInterval) {
            right = Math.min(max, left + minInterval);
            left = right - minInterval;
        }
        leftValue = left;
        rightValue = right;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(0f, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float valueToX(float value) {
        return trackLeft() + (value - min) / (max - min) * trackWidth();
    }

    private float xToValue(float x) {
        float width = trackWidth();
        if (width <= 0) {
            return min;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        return min + fraction * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(leftValue);
        float rightX = valueToX(rightValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TRACK_COLOR);
        canvas.drawRect(trackLeft(), cy - trackHeight / 2, trackLeft() + trackWidth(), cy + trackHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(leftX, cy - trackHeight / 2, rightX, cy + trackHeight / 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(leftX, cy, thumbRadius, paint);
        canvas.drawCircle(rightX, cy, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(leftX, cy, thumbRadius, paint);
        canvas.drawCircle(rightX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is dragged; on a tie (thumbs on top of each other) a touch to
                // the left takes the left thumb.
                float toLeft = Math.abs(x - valueToX(leftValue));
                float toRight = Math.abs(x - valueToX(rightValue));
                draggingLeft = toLeft < toRight || (toLeft == toRight && x <= valueToX(leftValue));
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(x);
                    }
                    dragging = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, draggingLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the dragged thumb to x, keeping minInterval from the other thumb. */
    private void moveThumb(float x) {
        float value = xToValue(x);
        float oldLeft = leftValue;
        float oldRight = rightValue;
        if (draggingLeft) {
            leftValue = Math.max(min, Math.min(value, rightValue - minInterval));
        } else {
            rightValue = Math.min(max, Math.max(value, leftValue + minInterval));
        }
        if (leftValue != oldLeft || rightValue != oldRight) {
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, leftValue, rightValue, true);
            }
        }
    }
}
