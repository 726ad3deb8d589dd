package com.aldalio.core.video.view.progress

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * TouchProgressView is an abstract view that manages touch events to update and display progress.
 *
 * This class handles basic touch events (ACTION_DOWN, ACTION_MOVE, ACTION_UP and ACTION_CANCEL) to
 * calculate the progress value based on the touch position. While the touch is in progress, the
 * view passes the progress negated, which the setter stores as positive; positive values
 * are ignored until the touch is released. Once the touch is released or cancelled, the final
 * progress is passed to the listener.
 *
 * Subclasses should provide custom drawing logic in their own onDraw implementations using the
 * [paint] variable.
 *
 */
abstract class TouchProgressView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * the progress.
     */
    var progress: Int = 0
        set(value) {
            // While a touch is down, only non-positive values (from onTouchEvent) are accepted and
            // stored as positive, so outside updates cannot move the indicator during a drag.
            if(!pressed) {
                field = value
                invalidate()
            } else {
                if(value <= 0) {
                    field = -value
                    invalidate()
                }
            }
        }

    /**
     * the listener.
     */
    var listener: ((progress: Int) -> Unit)? = null
    /**
     * the paint
     */
    protected var paint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.YELLOW
    }

    /**
     * whether a touch is in progress.
     */
    private var pressed: Boolean = false

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.getAction()) {
            MotionEvent.ACTION_MOVE -> {
                // Maps x to a percentage of the width and negates it to mark it as touch input.
                // Example: width 400, x 100 gives -25, stored as 25. A position left of the view
                // is clamped to 0.
                progress = -(event.x / width * 100).toInt().coerceAtLeast(0)
                invalidate()
            }
            MotionEvent.ACTION_DOWN -> {
                // Down only arms the flag, so a tap without movement reports the previous progress
                // on release.
                pressed = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                listener?.let { it(progress) }
            }
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true
    }
}
