/*
 * Opens a media source through native code and keeps what the native parser reports about it.
 * start turns the Uri into a path native code can open, either the file path itself or a /proc
 * path to a descriptor from the content resolver, then calls nativeStart. Native code fills the
 * fields through the private onFormatParsed, onVideoParsed and onAudioParsed callbacks, which
 * Kotlin never calls. Subclasses read frames with nativeNext and store the timestamp in pts;
 * release closes the descriptor and frees native state.
 */
package com.android.jni

import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Process
import androidx.annotation.Keep
import app.base.BaseApp
import cc.MediaType
import logging.Logger
import app.media2.MediaStoreUtils
import app.media2.PackageUtils
import app.media2.UriUtils
import crashlog.CrashReporter

open class FrameGrabber {

    private var uri: Uri? = null
    private var descriptor: ParcelFileDescriptor? = null

    /**
     * Native state slot that Kotlin code never reads or writes; Keep stops it being removed or
     * renamed so native code can find it by name.
     */
    @Keep
    private var nativeContext: Long = 0

    /**
     * Subclass nextFrame stores the nativeNext result here; -1 means no more frames and makes
     * nextFrame return null.
     */
    var pts: Long = 0

    //----Common----

    var durationUs = 0L
        private set
    var rotation = 0f
        private set

    //----Video----

    var videoWidth = 0
        private set
    var videoHeight = 0
        private set
    var frameRate = 0.0
        private set

    //----Audio----

    var sampleRate = 0
        private set

    var hasAudio = false
        private set
    var audioInfo: String? = null
        private set
    var channels = 0
        private set
    private var audioFormat = 0

    //----Debugging----
    private var formatName: String? = null
    private var videoCodec: String? = null
    private var audioCodec: String? = null

    /**
     * Set only by start, so toString, and therefore the error path in seek, throws
     * UninitializedPropertyAccessException before start has run.
     */
    private lateinit var type: MediaType


    companion object {

    }

    /**
     * Describes the stream with the audio fields when type is AUDIO and with the video fields
     * otherwise; seek sends it to the crash log.
     */
    override fun toString(): String {
        return if (type === MediaType.AUDIO) {
            ("formatName:" + formatName + ", codec:" + audioCodec
                    + ", sampleRate:" + sampleRate
                    + ", channels:" + channels
                    + ", format:" + audioFormat
                    + ", durationUs:" + durationUs
                    + ", rotation:" + rotation)
        } else {
            ("formatName:" + formatName + ", codec:" + videoCodec
                    + ", width:" + videoWidth
                    + ", height:" + videoHeight
                    + ", frameRate:" + frameRate
                    + ", hasAudio:" + hasAudio
                    + ", durationUs:" + durationUs
                    + ", rotation:" + rotation)
        }
    }

    /**
     * This runs before subclass property initializers, so a subclass's nativeSetup override runs
     * while its own fields still hold defaults. Pair every instance with release.
     */
    init {
        nativeSetup()
    }

    @Keep
    private fun onFormatParsed(formatName: String) {
        this.formatName = formatName
    }

    /**
     * Native callback with the video stream's properties; hasAudio comes from the parser here,
     * while onAudioParsed always forces it to true.
     */
    @Keep
    private fun onVideoParsed(
        hasAudio: Boolean,
        videoWidth: Int,
        videoHeight: Int,
        frameRate: Double,
        durationUs: Long,
        rotation: Float,
        videoCodec: String
    ) {
        Logger.d("FrameGrabber", "onVideoParsed() " + videoWidth + ", " + videoHeight
                + ", " + rotation + ", " + frameRate + ", " + durationUs + " " + hasAudio
        )
        this.hasAudio = hasAudio
        this.rotation = rotation
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        this.frameRate = frameRate
        this.durationUs = durationUs
        this.videoCodec = videoCodec
    }

    /**
     * Also overwrites durationUs, so when both callbacks fire, whichever runs last decides the
     * duration.
     */
    @Keep
    private fun onAudioParsed(
        sampleRate: Int, channels: Int, audioFormat: Int, durationUs: Long,
        audioInfo: String?, audioCodec: String?
    ) {
        Logger.d("FrameGrabber", "onAudioParsed() $channels, $audioFormat, $durationUs")
        this.sampleRate = sampleRate
        this.channels = channels
        this.audioFormat = audioFormat
        this.durationUs = durationUs
        this.hasAudio = true
        this.audioInfo = audioInfo
        this.audioCodec = audioCodec
    }


    @Throws(RuntimeException::class)
    protected open external fun nativeNext(): Long

    protected open external fun nativeSetup()

    @Throws(RuntimeException::class)
    private external fun nativeStart(filePath: String, type: Int)

    private external fun nativeRelease()

    @Throws(RuntimeException::class)
    private external fun nativeSeek(startUs: Long)

    @Throws(RuntimeException::class)
    private external fun nativeRestart()


    open fun start(uri: Uri, type: MediaType) {
        this.uri = uri
        this.type = type

        var filePath: String? = UriUtils.getFilePath(uri)
        Logger.d("FrameGrabber", uri.toString() + "  " + filePath)

        // An existing path is used directly only when legacy storage allows it or the Uri is a
        // file Uri; otherwise the content Uri is opened.
        val canUseFile = filePath != null && (
                PackageUtils.canUseLegacyStorage(filePath) || MediaStoreUtils.isFileUri(uri))

        Logger.d("FrameGrabber", "canUseFile $canUseFile")

        // openFileDescriptor throws FileNotFoundException if the Uri can't be opened, and nothing
        // here catches it.
        if (canUseFile.not()) {
            // Hand the native side a path to an open descriptor of the content uri
            descriptor = BaseApp.appContext!!.contentResolver.openFileDescriptor(uri, "r")
            // Native code opens the descriptor by its proc path; for example, pid 1234 and fd 57
            // give /proc/1234/fd/57. The descriptor has to stay open until release.
            filePath = if (descriptor != null) "/proc/" + Process.myPid() + "/fd/" + descriptor?.fd
            else {
                // With no descriptor the earlier path, possibly null, is kept; a null path makes
                // filePath!! throw NullPointerException before nativeStart.
                Logger.w("FrameGrabber", "descriptor is null $uri")
                filePath
            }
        }
        nativeStart(filePath!!, type.value)
    }

    open fun release() {
        Logger.d("FrameGrabber", "release()")
        if (descriptor != null) {
            descriptor!!.close()
        }
        nativeRelease()
    }

    /**
     * Resets the native reader, then seeks; nativeRestart failures propagate, while seek failures
     * are only reported.
     */
    open fun restart(startUs: Long) {
        Logger.d("FrameGrabber", "restart()")
        nativeRestart()
        seek(startUs)
    }

    /**
     * Native seek errors never reach the caller: they are printed, the stream description is
     * logged and the exception goes to CrashReporter.
     */
    fun seek(startUs: Long) {
        Logger.d("FrameGrabber", "seek()")
        try {
            nativeSeek(startUs)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.log(this.toString())
            CrashReporter.logException(e)
        }

    }
}
