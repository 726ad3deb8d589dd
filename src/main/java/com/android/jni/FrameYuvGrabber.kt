/*
 * Frame grabber whose native filters rotate, mirror and crop each decoded frame into one YuvImage
 * made by setup; nextFrame returns that same image, or null when nativeNext gives -1, and release
 * frees it after the base release.
 */
package com.android.jni

import cc.Rotation

class FrameYuvGrabber : FrameGrabber() {

    private var yuvImage: YuvImage? = null
    private var srcWidth = 0
    private var srcHeight = 0
    private var cropX = 0
    private var cropY = 0


    companion object {
    }

    override external fun nativeSetup()

    @Throws(RuntimeException::class)
    private external fun nativeSetupFilters(
        rotation: Int, mirroredX: Boolean, mirroredY: Boolean,
        cropX: Int, cropY: Int, width: Int, height: Int
    )

    @Throws(RuntimeException::class)
    private external fun nativeSetupYuvImage(yuvImage: YuvImage)


    override fun release() {
        super.release()
        if (yuvImage != null) {
            yuvImage!!.release()
        }
    }

    fun nextFrame(): YuvImage? {
        pts = nativeNext()
        return if (pts == -1L) {
            null
        } else yuvImage
    }

    fun setup(
        rotation: Float, mirroredX: Boolean, mirroredY: Boolean,
        cropX: Int, cropY: Int, width: Int, height: Int
    ) {
        // Degrees map to quarter turns: above 45 up to 135 is RIGHT, up to 225 DOWN, up to 315
        // LEFT, and anything else, such as 30, 330 or a negative value, stays UP.
        var rotationEnum = Rotation.UP

        if (rotation > 45f && rotation <= 135f) {
            rotationEnum = Rotation.RIGHT
        } else if (rotation > 135f && rotation <= 225f) {
            rotationEnum = Rotation.DOWN
        } else if (rotation > 225f && rotation <= 315f) {
            rotationEnum = Rotation.LEFT
        }

        this.cropX = cropX
        this.cropY = cropY
        srcWidth = width
        srcHeight = height

        // Quarter turns swap the output sides: width 1920 and height 1080 at 90 degrees give a
        // 1080 by 1920 image.
        val isVertical = rotationEnum === Rotation.LEFT || rotationEnum === Rotation.RIGHT
        val yuvWidth = if (isVertical) height else width
        val yuvHeight = if (isVertical) width else height

        yuvImage = YuvImage.create(yuvWidth, yuvHeight)
        nativeSetupYuvImage(yuvImage!!)

        nativeSetupFilters(
            rotationEnum.value, mirroredX, mirroredY, cropX, cropY,
            width, height
        )
    }
}
