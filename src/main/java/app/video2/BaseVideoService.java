/*
 * Base class for OpenGL video export services. It reads the clips, scale, audio track and sticker
 * overlays from the intent, then drives a ThreadedVideoRecorder whose frames are drawn through
 * onDrawFrame. loadIntentData must run before processVideo, because it fills segments and
 * totalDuration, which the recorder and the progress math use. onDrawFrame clears the frame to
 * white, lets the subclass draw through drawVideoFrame, and reports progress measured against
 * totalDuration.
 */
package app.video2;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;

import app.edit.EditSettings;
import app.media3.VideoTrackInfo;
import app.overlay2.GifOverlay;
import logging.Logger;
import media.PlayerOptions;
import glvideo.GlVideoService;
import app.recorder2.BaseRecorder;
import app.recorder2.ThreadedVideoRecorder;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

public abstract class BaseVideoService extends GlVideoService {
    private float volume;
    protected List segments;
    protected BaseRecorder recorder;
    /**
     * Sum over all clips of keyFrameInterval minus bitrate, used as milliseconds: it is multiplied
     * by 1000 wherever it is compared with microsecond times.
     */
    private int totalDuration;

    @Override
    protected void processVideo() throws IOException, InterruptedException, TimeoutException {
        Logger.d("BaseService", "process()");
        recorder = new ThreadedVideoRecorder(this, this, executor, options.kind);
        recorder.setEncoderConfig(audioTrack);
        recorder.setSegments(segments);
        recorder.setZoom(volume);
        recorder.setOutputUri(outputUri);
        recorder.setSize(videoWidth, videoHeight);
        // stop runs in finally, so the recorder is stopped even when prepare throws.
        try {
            recorder.prepare();
        } finally {
            recorder.stop();
        }
    }

    @Override
    protected void handleError(Throwable e) {
        // recorder is still null if the error happens before processVideo creates it.
        if (recorder != null)
            recorder.dumpLog();
        super.handleError(e);
    }

    @Override
    protected void loadIntentData(Intent intent) {
        super.loadIntentData(intent);
        PlayerOptions opt = (PlayerOptions) options;
        segments = opt.videoClips;
        for (Object obj : segments) {
            VideoTrackInfo info = (VideoTrackInfo) obj;
            totalDuration += (info.keyFrameInterval - info.bitrate);
        }
        volume = opt.scale;
        // Audio longer than the video is trimmed: with totalDuration 5000, startTimeUs 1,000,000
        // and durationUs 9,000,000, the span of 8,000,000 exceeds 5,000,000, so endTimeUs becomes
        // 6,000,000.
        if (audioTrack != null && (audioTrack.durationUs - audioTrack.startTimeUs > 1000L * totalDuration)) {
            audioTrack.endTimeUs = audioTrack.startTimeUs + 1000L * totalDuration;
        }
        List stickerList = opt.stickers;
        if (stickerList != null) {
            for (int i = 0; i < stickerList.size(); i++) {
                EditSettings s = (EditSettings) stickerList.get(i);
                // Stickers without a file path are skipped; the others become GIF overlays added
                // to the shared overlays list.
                if (s.getImageUri() != null && s.getImageUri().getPath() != null) {
                    File f = new File(s.getImageUri().getPath());
                    Uri fileUri = Uri.fromFile(f);
                    GifOverlay gif = new GifOverlay(fileUri);
                    configureOverlay(gif, s);
                    overlays.add(gif);
                }
            }
        }
        maxProgress = 100;
        Logger.d("BaseService", "pVideoWidth:" + videoWidth + " pVideoHeight:" + videoHeight + " pVideoVolume:" + volume);
        logBuilder.append(" pVideoWidth:").append(videoWidth);
        logBuilder.append(" pVideoHeight:").append(videoHeight);
    }


    @Override
    public void onDrawFrame(
            final SurfaceTexture videoTexture, long presentationTimeUs) {
        // Start by filling in the background.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // video frame
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        drawVideoFrame(videoTexture, presentationTimeUs);

        // drawVideoFrame may leave a smaller viewport set, so the full frame is restored before
        // the progress and error checks.
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        // With totalDuration 5000 and presentationTimeUs 2,500,000, currentProgress is 0.5.
        float currentProgress = presentationTimeUs * 1.0f / (1000L * totalDuration);
        long seconds = presentationTimeUs / 1000L;
        updateProgress(currentProgress, seconds);

        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = "Screen onDrawFrame glError " + error;
            Logger.e("BaseService", msg);
            throw new RuntimeException(msg);
        }
        // seconds holds presentationTimeUs divided by 1000, the same unit as totalDuration, so
        // 2500 over 5000 times 100 reports 50. A GL error throws above and skips this report.
        reportProgress((int) (seconds * 1.0f / totalDuration * maxProgress));
    }

    /**
     * Subclasses draw the clip content here; the frame is already cleared and the viewport set to
     * the full video size.
     */
    protected abstract void drawVideoFrame(
            SurfaceTexture videoTexture, long presentationTimeUs);
}
