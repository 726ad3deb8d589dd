/*
 * Frame grabber that has native code decode into one ARGB_8888 bitmap made by setup; nextFrame
 * advances through nativeNext and returns that bitmap, or null once nativeNext returns -1.
 */
package com.android.jni

import android.graphics.Bitmap

class FrameBitmapGrabber : FrameGrabber() {

    private var bitmap: Bitmap? = null
    private var ownsBitmap = false

    @Throws(RuntimeException::class)
    private external fun nativeSetupFilters(width: Int, height: Int)

    @Throws(RuntimeException::class)
    private external fun nativeSetupBitmap(bitmap: Bitmap)

    override external fun nativeSetup()

    override fun release() {
        super.release()
        if (ownsBitmap && bitmap != null) {
            bitmap!!.recycle()
        }
    }

    /**
     * Each non-null result is the same bitmap object, so keeping a frame means copying it before
     * the next call.
     */
    fun nextFrame(): Bitmap? {
        pts = nativeNext()
        return if (pts == -1L) {
            null
        } else bitmap
    }

    fun setup(width: Int, height: Int) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        nativeSetupBitmap(bitmap!!)
        nativeSetupFilters(width, height)
    }
}
