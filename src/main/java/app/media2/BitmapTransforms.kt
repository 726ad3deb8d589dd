/*
 * In-memory bitmap transforms: centre crop to a square, scaling, flipping, right-angle rotation
 * and rounded corners, plus a loader that combines loading, cropping and blurring. Most of these
 * methods return a new Bitmap and recycle the input when a new object was created, so callers must
 * switch to the returned bitmap and stop using the one they passed in. rotateBitmap is also called
 * by BitmapIO after decoding to apply the EXIF angle, and on failure it returns BitmapIO's error
 * bitmap. resizeToSide chains scaleBitmap into cropToSquare.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import crashlog.CrashReporter

object BitmapTransforms {

    /**
     * Loads the image and crops it to a square; content uri images are blurred as well.
     * @param imageUriOrPath    the content uri or a picture path under assets path
     * @param isAssetPath       true if the [imageUriOrPath] is assets path, false if content uri
     * @param logInfo           receives error details when processing fails
     *
     * @return the cropped Bitmap, or null when loading or processing fails
     */
    @Deprecated("")
    @JvmStatic
    fun processImage(widthHeight: Int, disHeight: Int, imageUriOrPath: String?, isAssetPath: Boolean, logInfo: StringBuilder): Bitmap? {
        // Asset paths go through AssetLoader, while anything else is parsed as a Uri and decoded
        // with widthHeight and disHeight as the display size.
        val inBitmap = if (isAssetPath) {
            AssetLoader.loadAsset(imageUriOrPath)
        } else {
            val uri = Uri.parse(imageUriOrPath)
            BitmapIO.readBitmap(uri, widthHeight, disHeight)
        }

        if (inBitmap != null) {
            val cropBitmap = cropToSquare(inBitmap)

            try {
                // Bitmap.createBitmap can return the source object itself, so the original is
                // recycled only when the crop produced a new bitmap.
                if (cropBitmap != inBitmap) {
                    inBitmap.recycle()
                }

                // Only images loaded from a Uri are blurred; asset images are returned cropped but
                // unblurred.
                if (!isAssetPath) {
                    BitmapBlur.blur(cropBitmap, 50, true)
                }

                return cropBitmap

            } catch (e: Exception) {
                e.printStackTrace()
                logInfo.append("processImage()")
                logInfo.append(e.message)
                return null
            }

        }
        return null
    }

    @JvmStatic
    fun resizeToSide(inbmp: Bitmap?, width: Int): Bitmap? {
        var outbmp: Bitmap? = null
        if (inbmp != null && !inbmp.isRecycled) {
            // The ratio maps the longer side to width. For example, 2000x1000 with width 500 gives
            // a ratio of 0.25, scales to 500x250 and then crops to 250x250, so the square's side
            // is the scaled shorter side.
            val ratio:Float = (width*1.0f/inbmp.width.coerceAtLeast(inbmp.height)).toFloat()
            outbmp =  scaleBitmap(inbmp, ratio, false, true)
            val cropbmp = cropToSquare(outbmp)

            if (outbmp != cropbmp) {
                outbmp!!.recycle()
            }

            outbmp = cropbmp
        }
        return outbmp
    }

    @JvmStatic
    fun flipBitmap(bmpIn: Bitmap?, flipH: Boolean, flipV: Boolean): Bitmap? {
        var bmp: Bitmap? = bmpIn
        if (bmp != null && (flipH || flipV)) {
            try {
                val matrix = Matrix()
                // A scale of -1 mirrors along that axis. If both flags are false, the input is
                // returned untouched.
                matrix.preScale(if (flipH) -1.0f else 1.0f, if (flipV) -1.0f else 1.0f)
                val width = bmp.width
                val height = bmp.height

                val oldBmp = bmp
                bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
                // If createBitmap throws, bmp still refers to the unchanged input, and that input
                // is returned.
                if (bmp != oldBmp) {
                    oldBmp.recycle()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return bmp
    }

    /**
     * @param angle  current rotation angle
     * @return the bitmap rotated by the right angle nearest to [angle]
     */
    @JvmStatic
    fun rotateToNearestRightAngle(bmpIn: Bitmap?, angle: Int): Bitmap? {
        val angle1: Int
        // Snaps to the nearest multiple of 90: for example, 100 gives 90 and 320 gives 0. Negative
        // angles and angles of 360 or more also give 0.
        if (45 <= angle && angle < 135) {
            angle1 = 90
        } else if (135 <= angle && angle < 225) {
            angle1 = 180
        } else if (225 <= angle && angle < 315) {
            angle1 = 270
        } else {
            angle1 = 0
        }

        return rotateBitmap(bmpIn, angle1)
    }

    @JvmStatic
    fun recycleDrawable(drawable: Drawable?) {
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null && !drawable.bitmap.isRecycled) {
                drawable.bitmap.recycle()
            }
        }
    }

    @JvmStatic
    fun roundCorners(bmpin: Bitmap?, pixels: Int): Bitmap? {
        if (bmpin == null) {
            return null
        }
        val output = Bitmap.createBitmap(bmpin.width, bmpin.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bmpin.width, bmpin.height)
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()

        paint.isAntiAlias = true
        // Clears the output to transparent, then draws the rounded rectangle as a mask.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps the source bitmap's pixels only where the mask was drawn, so the corners
        // stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bmpin, rect, rect, paint)

        // The input is always recycled, so callers must use the returned copy.
        bmpin.recycle()
        return output
    }

    /**
     * @param recycle    recycle the orginal or not
     */
    @JvmStatic
    fun scaleBitmap(bmpIn: Bitmap?, ratio: Float, evenSize: Boolean, recycle: Boolean): Bitmap? {
        var bmp: Bitmap? = bmpIn

        if (bmp != null && !bmp.isRecycled) {
            // A ratio of exactly 1 returns the input as it is, without copying or recycling.
            if (ratio == 1.0f) {
            } else {
                var newWidth = (bmp.width * ratio).toInt()
                var newHeight = (bmp.height * ratio).toInt()

                if (evenSize) {
                    // Rounds each side down to an even number. For example, 101x51 at ratio 1.5
                    // gives 151x76 and then 150x76.
                    newWidth = (newWidth / 2) * 2
                    newHeight = (newHeight / 2) * 2
                }

                val outBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)
                if (recycle) {
                    bmp.recycle()
                }

                bmp = outBmp
            }
        }
        return bmp
    }

    /**
     * @param angle  0, 90, 180, 270
     */
    fun rotateBitmap(inputBmp: Bitmap?, angle: Int): Bitmap? {
        val bmpOutput = inputBmp
        // Returns the same object when there is nothing to rotate, including a null input.
        if (bmpOutput == null || angle == 0) {
            return bmpOutput
        } else {
            try {
                val matrix = Matrix()
                matrix.postRotate(angle.toFloat())
                // Rotating by 90 or 270 swaps the dimensions, so 400x300 becomes 300x400.
                val outBmp = Bitmap.createBitmap(bmpOutput, 0, 0, bmpOutput.width, bmpOutput.height, matrix, true)

                if (outBmp != inputBmp) {
                    bmpOutput.recycle()
                }
                return outBmp
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the input is recycled and a placeholder is returned, so the caller
                // never gets the original bitmap back.
                if (!bmpOutput.isRecycled) {
                    CrashReporter.log("width:" + bmpOutput.width + " height:" + bmpOutput.height)
                    bmpOutput.recycle()
                }
                CrashReporter.log(e.message)
                CrashReporter.logException(e)
                return BitmapIO.createErrorBitmap()
            }

        }
    }


    private fun cropToSquare(bitmap: Bitmap?): Bitmap {
        var scaledBitmap: Bitmap
        // Takes a centred square whose side is the shorter dimension. For example, 400x300 starts
        // at x = 200 - 150 = 50 and keeps 300x300. The input must not be null.
        if (bitmap!!.width >= bitmap.height) {
            scaledBitmap = Bitmap.createBitmap(
                    bitmap,
                    bitmap.width / 2 - bitmap.height / 2,
                    0,
                    bitmap.height,
                    bitmap.height
            )

        } else {
            scaledBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.height / 2 - bitmap.width / 2,
                    bitmap.width,
                    bitmap.width
            )
        }
        return scaledBitmap
    }

}
