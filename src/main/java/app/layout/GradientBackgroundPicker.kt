/*
 * Fills a grid with gradient swatches and turns a tapped swatch into a blur background. The
 * adapter is built once from the loaded gradient list and reused, while the click listener is set
 * on each call. A tap advances that swatch's direction index, redraws it, and hands the gradient
 * to a background task that renders it to a cached PNG. The callback then runs on the main thread,
 * and only when the file exists.
 */
package app.layout

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import app.background.BlurBackground
import app.base.BaseApp
import app.buffer.FrameBuffer
import app.media2.BitmapIO
import app.media2.FileUtils
import gradients.ListUtils

class GradientBackgroundPicker(
	private val activity: Activity,
	private val onBgSelected: (BlurBackground) -> Unit
) {
	private lateinit var bgGradientOps: List<FrameBuffer>
	private var adapter: BaseAdapter? = null

	fun populateGrid(opsGv: GridView) {
		if (adapter == null) {
			bgGradientOps = ListUtils.loadGradientBgs()

			// Each cell is a square one eighth of the screen height, e.g. 240 px on a 1920 px
			// screen.
			val length = BaseApp.getScreenHeight(activity) / 8
			val layoutParams = AbsListView.LayoutParams(length, length)

			adapter = object : BaseAdapter() {
				override fun getCount(): Int = bgGradientOps.size

				override fun getItem(position: Int): Any? = null

				override fun getItemId(position: Int): Long = position.toLong()

				override fun getView(
					position: Int,
					convertView: View?,
					parent: ViewGroup
				): View {
					// New cells get 10 px padding; recycled cells keep the padding they were
					// created with.
					val gradientView = convertView ?: GradientColorView(activity)
						.also { it.setPadding(10, 10, 10, 10) }
					gradientView.layoutParams = layoutParams
					if (position < bgGradientOps.size) {
						(gradientView as GradientColorView).setGradientBg(bgGradientOps[position])
					}
					return gradientView
				}
			}
		}
		opsGv.adapter = adapter
		opsGv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
			if (position < bgGradientOps.size) {
				val gradientBg = bgGradientOps[position]
				val i = (gradientBg.size + 1)
				// Cycles the direction index through 1 to 8: 8 becomes 9, which wraps to 1, and 0
				// becomes 1.
				gradientBg.size = if (i < 9) i else 1

				(view as GradientColorView).updateShader()
				view.invalidate()

				// The changed buffer is the same object the adapter reads, so the new index
				// survives later redraws of the grid.
				RenderTask(onBgSelected).execute(gradientBg)
			}
		}
	}

	/**
	 * Renders the gradient to a cached PNG file and returns a background
	 * pointing to it afterwards
	 */
	private class RenderTask(
		private val callback: ((BlurBackground) -> Unit)?
	) : AsyncTask<FrameBuffer, Void, BlurBackground?>() {
		override fun doInBackground(vararg params: FrameBuffer): BlurBackground? {
			if (params.isNotEmpty()) {
				val gradientBg = params[0]
				val size = gradientBg.size
				// The name is keyed by offset and direction index, so a file already rendered for
				// that pair is reused rather than drawn again.
				val filename = "${gradientBg.offset}_${size}.png"
				val background = FileUtils.createCacheFile("/gradientbg/$filename", false)
				if (background != null) {
					if (!background.exists())
						try {
							// Rendered at a fixed 600×600 size, whatever the cell size is.
							val width = 600
							val height = 600
							val gradientBitmap = Bitmap.createBitmap(
								width,
								height,
								Bitmap.Config.ARGB_8888
							)
							val canvas = Canvas(gradientBitmap)
							GradientColorView.gradientCoordinates(
								size,
								width.toFloat(),
								height.toFloat()
							).let {
								val shader = LinearGradient(
									it[0],
									it[1],
									it[2],
									it[3],
									gradientBg.buffer!!,
									null,
									Shader.TileMode.CLAMP
								)
								val paint = Paint().also { it.shader = shader }
								canvas.drawRect(
									0f,
									0f,
									width.toFloat(),
									height.toFloat(),
									paint
								)
								BitmapIO.saveBitmap(gradientBitmap, background.absolutePath)
							}
						} catch (e: Exception) {
							e.printStackTrace()
						}

					// Checked again so that a failed render or write yields null and no callback.
					if (background.exists()) {
						return BlurBackground(Uri.fromFile(background))
					}
				}
			}
			return null
		}

		override fun onPostExecute(result: BlurBackground?) {
			if (result != null)
				callback?.invoke(result)
		}
	}
}
