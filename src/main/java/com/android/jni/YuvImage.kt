/*
 * Holds a YUV image in native memory whose size is fixed at construction, with Kotlin tracking
 * only width and height. Instances come from create, fromBitmap or copy, and release calls native
 * cleanup; nothing here calls it automatically. The companion's scale, crop, copy and blend
 * helpers pass through private do functions to static native routines that read one image and
 * write into another, while instance methods fill, load from or write to bitmaps. Colors are
 * converted from RGB to YUV in Kotlin before fillColor hands them over.
 */
package com.android.jni

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.Rect
import androidx.annotation.Keep
import kotlin.math.roundToInt

class YuvImage private constructor(imageWidth: Int, imageHeight: Int) {
    /**
     * Native state slot that Kotlin never touches; Keep stops it being removed or renamed.
     */
    @Keep
    private var nativeContext = 0L

    var width: Int = 0
        private set

    var height: Int = 0
        private set


    companion object {

        /**
         * Only zero sizes are rejected here; negative values reach nativeSetup unchanged.
         */
        @JvmStatic
        fun create(width: Int, height: Int): YuvImage {
            if (width == 0 || height == 0) throw RuntimeException("Invalid size")
            return YuvImage(width, height)
        }

        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): YuvImage {
            if (bitmap.isRecycled) throw RuntimeException("Invalid bitmap")

            val yuvImage = create(bitmap.width, bitmap.height)
            yuvImage.loadBitmap(bitmap)
            return yuvImage
        }

        @JvmStatic
        fun extractAlpha(bitmap: Bitmap, alphaBitmap: Bitmap) {
            doExtractAlpha(bitmap, alphaBitmap)
        }

        @JvmStatic
        fun cropTo(srcYuv: YuvImage, srcRec: Rect, dstYuv: YuvImage) {
            doResize(
                srcYuv, srcRec.left, srcRec.top, srcRec.width(), srcRec.height(),
                dstYuv, 0, 0, dstYuv.width, dstYuv.height
            )
        }

        @JvmStatic
        fun cropToRect(srcYuv: YuvImage, srcRect: Rect, dstYuv: YuvImage, dstRect: Rect) {
            doResize(
                srcYuv, srcRect.left, srcRect.top, srcRect.width(), srcRect.height(),
                dstYuv, dstRect.left, dstRect.top, dstRect.width(), dstRect.height()
            )
        }

        @JvmStatic
        fun blend(
            srcYuv: YuvImage, sourceCropX: Int, sourceCropY: Int, dstYuv: YuvImage, dstCropX: Int, dstCropY: Int,
            maskImage: Bitmap, maskLeft: Int, maskTop: Int
        ) {
            doBlend(
                srcYuv, sourceCropX, sourceCropY, dstYuv, dstCropX, dstCropY, maskImage,
                maskLeft, maskTop
            )
        }

        /**
         * The whole source is scaled into dstRect alone.
         */
        @JvmStatic
        fun scaleToRect(srcYuv: YuvImage, dstYuv: YuvImage, dstRect: Rect) {
            doResize(
                srcYuv, 0, 0, srcYuv.width,
                srcYuv.height, dstYuv, dstRect.left, dstRect.top, dstRect.width(), dstRect.height()
            )
        }

        @JvmStatic
        fun scaleTo(srcYuv: YuvImage, dstYuv: YuvImage) {
            doResize(
                srcYuv, 0, 0, srcYuv.width, srcYuv.height, dstYuv, 0, 0,
                dstYuv.width, dstYuv.height
            )
        }


        @JvmStatic
        fun copy(srcYuv: YuvImage, dstYuv: YuvImage) {
            doCopy(srcYuv, dstYuv, 0, 0)
        }

        /**
         * Only dstRect's top-left corner is used; the copy keeps the source size, so dstRect's
         * width and height have no effect.
         */
        @JvmStatic
        fun copy(srcYuv: YuvImage, dstYuv: YuvImage, dstRect: Rect) {
            doCopy(srcYuv, dstYuv, dstRect.left, dstRect.top)
        }

        @JvmStatic
        private external fun nativeResizeTo(
            source: YuvImage,
            sourceCropX: Int,
            sourceCropY: Int,
            sourceCropWidth: Int,
            sourceCropHeight: Int,
            dst: YuvImage,
            dstX: Int,
            dstY: Int,
            dstWidth: Int,
            dstHeight: Int
        )

        @JvmStatic
        private external fun nativeCopyTo(source: YuvImage, dst: YuvImage, dstX: Int, dstY: Int)

        @JvmStatic
        private external fun nativeExtractAlpha(source: Bitmap, alpha: Bitmap)

        @JvmStatic
        private external fun nativeBlendTo(
            source: YuvImage,
            sourceCropX: Int,
            sourceCropY: Int,
            dst: YuvImage,
            dstCropX: Int,
            dstCropY: Int,
            mask: Bitmap,
            maskLeft: Int,
            maskTop: Int
        )

        private fun doResize(
            original: YuvImage, originalCropX: Int, originalCropY: Int,
            originalCropWidth: Int, originalCropHeight: Int, dst: YuvImage,
            dstX: Int, dstY: Int, dstWidth: Int, dstHeight: Int
        ) {
            nativeResizeTo(
                original, originalCropX, originalCropY, originalCropWidth,
                originalCropHeight, dst, dstX, dstY, dstWidth, dstHeight
            )
        }

        private fun doCopy(source: YuvImage, dst: YuvImage, dstX: Int, dstY: Int) {
            nativeCopyTo(source, dst, dstX, dstY)
        }

        private fun doExtractAlpha(source: Bitmap, alpha: Bitmap) {
            nativeExtractAlpha(source, alpha)
        }

        private fun doBlend(
            original: YuvImage, originalCropX: Int, originalCropY: Int, blendTo: YuvImage,
            blendToCropX: Int, blendToCropY: Int, mask: Bitmap, maskLeft: Int, maskTop: Int
        ) {
            nativeBlendTo(
                original, originalCropX, originalCropY, blendTo, blendToCropX,
                blendToCropY, mask, maskLeft, maskTop
            )
        }
    }


    private external fun nativeSetup(width: Int, height: Int)

    private external fun nativeRelease()

    private external fun nativeFillColor(y: Int, u: Int, v: Int)

    private external fun nativeFromBitmap(bitmap: Bitmap)

    private external fun nativeToBitmap(bitmap: Bitmap)

    /**
     * Applies the luma and chroma rows of Android's RGB-to-YUV ColorMatrix to red, green and blue
     * and adds 127 to both chroma values; alpha is ignored. White gives Y 255 while both chroma
     * rows sum to zero, so the result is 255, 127, 127, and black gives 0, 127, 127.
     */
    private fun toYuvColor(color: Int): IntArray {
        val yuvColor = IntArray(3)
        val yuvMat = ColorMatrix()
        yuvMat.setRGB2YUV()
        val m = yuvMat.array
        val red = Color.red(color).toFloat()
        val green = Color.green(color).toFloat()
        val blue = Color.blue(color).toFloat()
        yuvColor[0] = roundToInt(m[0] * red + m[1] * green + m[2] * blue)
        yuvColor[1] = 127 + roundToInt(m[5] * red + m[6] * green + m[7] * blue)
        yuvColor[2] = 127 + roundToInt(m[10] * red + m[11] * green + m[12] * blue)
        return yuvColor
    }

    private fun roundToInt(value: Float): Int {
        return value.roundToInt()
    }

    fun fillColor(color: Int) {
        val yuv = toYuvColor(color)
        nativeFillColor(yuv[0], yuv[1], yuv[2])
    }

    fun release() {
        nativeRelease()
    }

    fun loadBitmap(bitmap: Bitmap) {
        nativeFromBitmap(bitmap)
    }

    fun toBitmap(bitmap: Bitmap) {
        nativeToBitmap(bitmap)
    }

    /**
     * Makes a new image of the same size and copies this one in at the origin; the copy needs its
     * own release.
     */
    fun copy(): YuvImage {
        val copy = create(width, height)
        Companion.copy(this, copy)
        return copy
    }

    /**
     * Runs after the width and height defaults are set, so the real size is stored before
     * nativeSetup runs.
     */
    init {
        width = imageWidth
        height = imageHeight
        nativeSetup(imageWidth, imageHeight)
    }
}
