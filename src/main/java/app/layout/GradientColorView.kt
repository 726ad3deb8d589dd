/*
 * Draws one gradient swatch as a rounded rectangle and, for direction indices above zero, an arrow
 * rotated to show the gradient's direction. The shader and shapes need both a buffer and a
 * non-zero size, so they are built by setGradientBg or onSizeChanged, whichever supplies the
 * second. The companion maps a direction index to gradient endpoints and an arrow angle, and the
 * picker reuses it for bitmap rendering.
 */
package app.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import app.buffer.FrameBuffer
import logging.Logger

class GradientColorView(context: Context) : View(context) {
	private var paint: Paint? = null
	private var shader: LinearGradient? = null
	private lateinit var path: Path
	private var bounds: RectF? = null
	private var gradientBg: FrameBuffer? = null

	/**
	 * The rounded rectangle runs from 5% to 90% of each side, e.g. 5 to 90 on a 100 px view, and
	 * the gradient spans the same 90% extents.
	 */
	private fun initShapes(width: Int, height: Int) {
		val w = (width * 0.9f)
		val h = (height * 0.9f)
		if (w == 0f || h == 0f) return
		val g = gradientBg
		if (g == null) {
			return
		}
		updateShader()

		paint = Paint().also {
			it.style = Paint.Style.FILL
			it.color = Color.BLACK
		}

		path = Path()
		bounds = RectF((0.05f * width), (0.05f * height), w, h)
	}

	fun setGradientBg(gradientBg: FrameBuffer) {
		this.gradientBg = gradientBg

		if (width > 0 && height > 0) initShapes(width, height)
	}

	fun updateShader() {
		gradientBg?.also {
			// Uses the current view size, so before layout all endpoints collapse to zero.
			val coords = gradientCoordinates(it.size, (width * 0.9f), (height * 0.9f))

			shader = LinearGradient(
				coords[0],
				coords[1],
				coords[2],
				coords[3],
				it.buffer!!,
				null,
				Shader.TileMode.CLAMP
			)
		}
	}

	override fun onDraw(canvas: Canvas) {
		val g = gradientBg
		val r = paint
		val b = bounds
		// Nothing is drawn until initShapes has run with a buffer and a non-zero size.
		if ((g == null) || (r == null) || (b == null)) return
		Logger.log("GradientColorView", "onDraw() ${g.size}")
		r.shader = shader
		canvas.drawRoundRect(b, 20f, 20f, r)

		// Index 0 draws no arrow; the shader is cleared so the arrow is filled solid black.
		if (g.size > 0) {
			r.shader = null
			path.reset()
			path.moveTo((width / 2).toFloat(), (height / 2).toFloat() - 5f)
			path.lineTo(0.75f * width, (height / 2).toFloat() - 5f)
			path.lineTo(0.75f * width, (height / 2).toFloat() - 15f)
			path.lineTo(0.85f * width, (height / 2).toFloat())
			path.lineTo(0.75f * width, (height / 2).toFloat() + 15f)
			path.lineTo(0.75f * width, (height / 2).toFloat() + 5f)
			path.lineTo((width / 2).toFloat(), (height / 2).toFloat() + 5f)
			path.close()

			// Before rotation the arrow points right; e.g. index 3 turns it 90° clockwise,
			// matching its top-to-bottom gradient.
			canvas.rotate(rotationForIndex(g.size), width / 2f, height / 2f)
			canvas.drawPath(path, r)
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		initShapes(w, h)
	}

	companion object {
		/**
		 * Derive the (x0, y0, x1, y1) coordinates for given index
		 */
		fun gradientCoordinates(i: Int, width: Float, height: Float): FloatArray {
			Logger.log("GradientColorView", "getCoordinates $i")
			val coords = FloatArray(4)

			when (i) {
				0 -> {
					coords[0] = 0f
					coords[1] = 0f
					coords[2] = width
					coords[3] = 0f
				}
				1 -> {
					coords[0] = 0f
					coords[1] = 0f
					coords[2] = width
					coords[3] = 0f
				}
				2 -> {
					coords[0] = 0f
					coords[1] = 0f
					coords[2] = width
					coords[3] = height
				}
				3 -> {
					coords[0] = 0f
					coords[1] = 0f
					coords[2] = 0f
					coords[3] = height
				}
				4 -> {
					coords[0] = width
					coords[1] = 0f
					coords[2] = 0f
					coords[3] = height
				}
				5 -> {
					coords[0] = width
					coords[1] = 0f
					coords[2] = 0f
					coords[3] = 0f
				}
				6 -> {
					coords[0] = width
					coords[1] = height
					coords[2] = 0f
					coords[3] = 0f
				}
				7 -> {
					coords[0] = 0f
					coords[1] = height
					coords[2] = 0f
					coords[3] = 0f
				}
				8 -> {
					coords[0] = 0f
					coords[1] = height
					coords[2] = width
					coords[3] = 0f
				}
			}

			return coords
		}

		/**
		 * Rotation in degrees of the direction arrow for the given index
		 */
		fun rotationForIndex(i: Int): Float = if (i == 0) 0f else (i - 1) * 45f
	}
}
