/*
 * Wraps a native video encoder: start or startWithOptions opens the output with size, frame rate,
 * encoder type and a computed bit rate, record adds YUV frames stamped in seconds and recordAudio
 * adds audio from a file. Native code reports audio progress through onAudioProgress, which
 * forwards it to the listener if one is set, and flush and release call their native counterparts.
 */
package com.android.jni

import androidx.annotation.Keep
import cc.Alignment
import app.audio.VideoUtils
import logging.Logger
import app.media3.VideoQuality

class FrameRecorder {

    @Keep
    private var nativeContext: Long = 0

    private var listener: ProgressListener? = null


    companion object

    interface ProgressListener {
        fun onProgress(percent: Double)
    }

    init {
        nativeSetup()
    }

    private external fun nativeSetup()

    @Throws(RuntimeException::class)
    private external fun nativeStart(
        videoPath: String,
        isScratch: Boolean,
        width: Int,
        height: Int,
        frameRate: Int,
        encoding: Int,
        bitRate: Long,
        bitRateScale: Int
    )

    @Throws(RuntimeException::class)
    private external fun nativeFlush()

    @Throws(RuntimeException::class)
    private external fun nativeRelease()

    @Throws(RuntimeException::class)
    private external fun nativeRecord(timeSec: Double, image: YuvImage)

    @Throws(RuntimeException::class)
    private external fun nativeRecordAudio(audioPath: String)

    /**
     * Kept for native code; with no listener set the progress value is dropped.
     */
    @Keep
    fun onAudioProgress(progress: Double) {
        listener?.onProgress(progress)
    }


    fun setListener(listener: ProgressListener?) {
        this.listener = listener
    }

    fun flush() {
        nativeFlush()
    }

    fun release() {
        nativeRelease()
    }

    /**
     * Converts microseconds to seconds before handing the frame over: 1,500,000 becomes 1.5.
     */
    fun record(timeUs: Long, image: YuvImage) {
        nativeRecord(timeUs * 1.0 / 1000000.0, image)
    }

    fun recordAudio(audioPath: String) {
        nativeRecordAudio(audioPath)
    }


    fun startWithOptions(
        path: String, isScratch: Boolean, width: Int, height: Int, frameRate: Int,
        encoderType: Alignment, videoQuality: VideoQuality
    ) {

        // The bit rate comes from size, frame rate and quality, and the quality's value is also
        // passed on as bitRateScale.
        val bitRate = VideoUtils.calculateBitRate(width, height, frameRate.toDouble(), videoQuality)

        Logger.d(
            "FrameRecorder",
            "start() - width:$width, height:$height, frameRate:$frameRate, encoderType:" + encoderType.name +
                    ", videoQuality:" + videoQuality.name + ", bitrate:$bitRate"
        )
        nativeStart(
            path,
            isScratch,
            width,
            height,
            frameRate,
            encoderType.value,
            bitRate,
            videoQuality.value
        )
    }


    /**
     * Defaults to 30 fps, H264 and BALANCED quality; a 1081 by 720 request records at 1082 by 720.
     */
    fun start(path: String, isScratch: Boolean, width: Int, height: Int) {
        // Round odd width and height up to even numbers
        startWithOptions(
            path, isScratch, if (width % 2 != 0) width + 1 else width,
            if (height % 2 != 0) height + 1 else height, 30, Alignment.H264, VideoQuality.BALANCED
        )
    }
}
