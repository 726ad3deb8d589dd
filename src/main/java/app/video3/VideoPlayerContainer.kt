/*
 * Hosts a VideoView with a seekable progress bar, a play icon and an info line. bindVideoModel
 * stores the aspect ratio that playVideo's one-shot layout listener later applies, so it should be
 * called first; otherwise aspectRatio stays 0. Once playVideo marks the view as playing, the
 * prepared callback starts playback. It also schedules a Timer whose task posts progress updates
 * back to the UI thread. reset stops playback, cancels the timer, hides the view and records a
 * timestamp that blocks playVideo for 500 ms. Touches pause playback, the icon resumes it, and
 * dragging the bar seeks and pauses.
 */
package app.video3

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import app.util.ListUtils
import logging.Logger
import app.media2.FileUtils
import app.media2.FormatUtils
import app.media3.VideoTrackInfo
import app.ui2.LayoutIds
import app.ui2.VideoGeneratorActivity
import app.ui2.ViewIds2
import com.aldalio.core.video.view.progress.TouchProgressView
import crashlog.CrashReporter
import java.util.Timer
import java.util.TimerTask

class VideoPlayerContainer(context: Context) : LinearLayout(context) {
    private var container: ViewGroup? = null
    private var videoView: VideoView? = null
    private var progressBar: TouchProgressView? = null
    private var infoText: TextView? = null
    private var playIcon: ImageView? = null
    private var progressTimer: Timer? = null

    /**
     * Set by playVideo and cleared by reset. onPlaybackPrepared does nothing while this is false.
     */
    private var playing = false
    /**
     * Width divided by height from bindVideoModel; for example, 1920x1080 gives about 1.78.
     */
    private var aspectRatio = 0f
    /**
     * Wall-clock millis of the last reset, compared in playVideo.
     */
    private var lastStopTime = 0L
    /**
     * Media length in ms, read once the player is prepared. Until then it is 0, so seeks go to
     * position 0.
     */
    private var duration = 0

    val isPlaying: Boolean
        get() = playing

    init {
        LayoutInflater.from(getContext()).inflate(LayoutIds.video_player_container, this, true)
        container = findViewById(ViewIds2.video_container)
        videoView = findViewById(ViewIds2.video_view)
        progressBar = findViewById(ViewIds2.progress_bar)
        infoText = findViewById(ViewIds2.info_text)
        playIcon = findViewById(ViewIds2.play_icon)
        playIcon?.setOnClickListener { resumePlayback(it) }
        progressBar?.listener = { seekToPercent(it) }
        // Every touch event, not only a completed tap, is consumed and turned into a click, so the
        // first touch while playing pauses.
        videoView?.setOnTouchListener { v: View, event: MotionEvent ->
            onVideoTouch(
                v,
                event
            )
        }
        videoView?.setOnClickListener { onVideoClick(it) }
        findViewById<View>(ViewIds2.back_button)!!.setOnClickListener { onBackClick(context, it) }
    }

    private fun seekToPercent(percent: Int) {
        seekAndPause(percent)
    }

    /**
     * Starts only when not already playing and hides the icon that onVideoClick and seekAndPause
     * show.
     */
    private fun resumePlayback(view: View) {
        if (videoView != null && !videoView!!.isPlaying) {
            videoView?.start()
            playIcon?.visibility = GONE
        }
    }

    private fun onVideoTouch(view: View, event: MotionEvent): Boolean {
        videoView?.callOnClick()
        return true
    }

    private fun onVideoClick(view: View) {
        if (videoView != null && videoView!!.isPlaying) {
            videoView?.pause()
            playIcon?.visibility = VISIBLE
        }
    }

    private fun onBackClick(context: Context, view: View) {
        reset()
        // Contexts that are not a VideoGeneratorActivity only get the reset.
        val activity = context as? VideoGeneratorActivity
        activity?.requestAuth(false, "VideoGenerator-Back")
    }

    private fun onPlaybackCompleted(player: MediaPlayer) {
        playIcon?.visibility = VISIBLE
    }

    private fun onPlaybackPrepared(mp: MediaPlayer) {
        // A prepare that finishes after reset is ignored, so a stopped view does not restart.
        if (!playing) {
            return
        }
        Logger.log("VideoPlayerContainer", "onPrepared()")
        videoView?.start()
        playIcon?.visibility = GONE
        duration = if (videoView != null) videoView!!.duration else 0
        // The timer ticks once per percent of the duration. For example, 60000 ms gives 600 ms
        // ticks. Durations under 100 ms give 0, so no timer is scheduled.
        val amountToUpdate = duration / 100

        Logger.log("VideoPlayerContainer", "amountToUpdate:" + amountToUpdate + "mp width:" + mp.getVideoWidth())
        if (amountToUpdate > 0) {
            // Cancels any earlier timer so only one task updates the bar.
            progressTimer?.cancel()
            progressTimer = Timer()
            progressTimer!!.schedule(
                ProgressTimerTask(),
                amountToUpdate.toLong(),
                amountToUpdate.toLong()
            )
        } else {
            CrashReporter.log("VideoPlayerContainer amountToUpdate <= 0")
        }
    }

    private fun seekAndPause(percent: Int) {
        // Converts a percent to ms; for example, 25 with a 60000 ms duration seeks to 15000.
        val seekTime = ((percent.toFloat()) / 100 * duration).toInt()
        videoView?.seekTo(seekTime)
        videoView?.pause()
        playIcon?.visibility = VISIBLE
    }

    fun playVideo(uri: Uri?) {
        Logger.log("VideoPlayerContainer", "playVideo()")
        // Ignores the call while already playing, within 500 ms of the last reset, or when the uri
        // is null.
        if (playing || System.currentTimeMillis() - lastStopTime <= 500 || uri == null) {
            return
        }

        visibility = VISIBLE
        playing = true
        progressBar?.progress = 0
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first applies the aspect ratio only once per playVideo()
                // call.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                Logger.log(
                    "VideoPlayerContainer",
                    "onGlobalLayout() width:" + this@VideoPlayerContainer.width + " height:" + this@VideoPlayerContainer.height
                )
                // Passes the full width and 70% of the height as the limits; for example, a height
                // of 2000 gives 1400.
                ListUtils.fitAspect(
                    this@VideoPlayerContainer,
                    width.toFloat(),
                    height * 0.7f,
                    aspectRatio,
                    container

                )
            }
        })

        videoView?.setVideoURI(uri)
        videoView?.setOnCompletionListener { onPlaybackCompleted(it) }
        videoView?.setOnPreparedListener { onPlaybackPrepared(it) }
    }

    fun reset() {
        if (progressTimer != null) {
            // Cancelling stops progress updates after playback ends; the timestamp set below
            // drives the 500 ms guard in playVideo().
            progressTimer!!.cancel()
            progressTimer = null
        }
        videoView?.stopPlayback()
        visibility = GONE
        progressBar?.progress = 0
        lastStopTime = System.currentTimeMillis()
        playing = false
    }

    fun bindVideoModel(videoModel: VideoTrackInfo, videoUri: Uri?) {
        val width = videoModel.width.toFloat()
        val height = videoModel.height.toFloat()
        // Float division means a zero height gives Infinity, or NaN if the width is also zero.
        aspectRatio = width / height
        // The width and height are floats here, so they print as, for example, "1920.0x1080.0".
        infoText?.text = (FormatUtils.formatTimeWithOptions(videoModel.durationMs)
                + "  " + width + "x" + height + "   " + FileUtils.getFileSizeText(
            videoUri
        ))
    }

    /**
     * Runs on the Timer's background thread and hands each update to the view's UI thread through
     * post.
     */
    private inner class ProgressTimerTask() : TimerTask() {
        override fun run() {
            val view = videoView
            if (view != null) {
                view.post { updateProgress(view) }
            }
        }

        private fun updateProgress(videoView: VideoView) {
            if (progressBar != null) {
                // Maps the position to 0–100; for example, 15000 of 60000 ms gives 25.
                progressBar!!.progress = (videoView.currentPosition * 100f / duration).toInt()
            }
        }
    }

    companion object {
    }
}
