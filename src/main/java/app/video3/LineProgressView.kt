package app.video3

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.aldalio.core.video.view.progress.TouchProgressView

/**
 * The seekable progress line of the video players (VideoPlayerContainer, the collage preview):
 * the played part, progress percent of the width, filled in the paint's colour.
 */
class LineProgressView(context: Context?, attrs: AttributeSet?) : TouchProgressView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
