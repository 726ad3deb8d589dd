/*
 * Drives one recording session. prepare starts VideoEncoder, AudioEncoder and SoftwareAudioPoller
 * on a cached pool, waits up to 5 s for the video encoder to start, then wraps its input surface
 * in an EglCore. Each onProgress call saves the caller's current EGL context, draws one frame into
 * the encoder surface and restores that context. stop only sets a flag, and the next onProgress
 * performs the shutdown, waiting up to 5 s on startLatch before releasing the muxer.
 */
package app.recorder;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.video.EglCore;
import logging.Logger;
import crashlog.CrashReporter;
import app.media3.VideoQuality;
import app.recorder2.BaseRecorder;
import app.audio.poll.SoftwareAudioPoller;
import app.audio4.AudioEncoder;
import app.audio4.VideoEncoder;

/**
 * Records by drawing each frame through statusListener.onFinished into an EglCore surface built on
 * glRenderer's input surface, while audio and video run as tasks on a cached thread pool.
 */
public class VideoRecorder extends BaseRecorder {
    private ExecutorService executor;
    private AudioEncoder audioEncoder;
    /**
     * Count of two, given to AudioEncoder and VideoEncoder and awaited in stopRecording.
     */
    private volatile CountDownLatch startLatch;
    private SoftwareAudioPoller videoEncoder;
    private VideoEncoder glRenderer;
    /**
     * Set by stop on any thread and read on the thread that calls onProgress.
     */
    private volatile boolean stopRequested;

    private EglCore frameRenderer;
    private EGLDisplay eglDisplay;
    private EGLSurface eglDrawSurface;
    private EGLSurface eglReadSurface;
    private EGLContext eglContext;
    private final float[] currentMatrix = new float[16];
    /**
     * Static, so shared by every VideoRecorder; saveEglContext copies it into currentMatrix and
     * applyEglContext copies it back.
     */
    private static final float[] savedMatrix = new float[16];
    /**
     * Time of the first drawn frame; presentation times are offsets from it.
     */
    private long startTimeNs = -1;

    /**
     * Restores the context captured by saveEglContext; failure is only logged.
     */
    private void applyEglContext() {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglDrawSurface, eglReadSurface, eglContext)) {
            Logger.error("Recorder", "Failed to eglMakeCurrent()");
            log.append("Failed to eglMakeCurrent()");
        }
        System.arraycopy(currentMatrix, 0, savedMatrix, 0, savedMatrix.length);
    }

    /**
     * Must run before frameRenderer.makeCurrent, which replaces the caller's current context.
     */
    private void saveEglContext() {
        System.arraycopy(savedMatrix, 0, currentMatrix, 0, savedMatrix.length);
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();
    }

    /**
     * Clears running so feedAudio stops queueing, interrupts the pool tasks, then waits up to 5 s
     * for startLatch; a timeout or other exception is only logged, and finally always releases the
     * muxer and EGL surface and sets status (4 after a requested stop, 3 after an error).
     */
    private void stopRecording(int status) {
        Logger.debug("Recorder", "stop");
        audioEncoder.setRunning(false);
        executor.shutdownNow(); // Try to stop audioEncoder and videoEncoder with InterruptedException
        try {
            boolean done = startLatch.await(5000L, TimeUnit.MILLISECONDS);
            if (!done) {
                throw new TimeoutException("Process audio takes too long time");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            log.append(e.getMessage());
        } finally {
            releaseMuxer();
            if (frameRenderer != null) {
                frameRenderer.release();
            }
            setStatus(status);
        }
    }

    @Override
    public void stop() {
        // Teardown is left to the next onProgress, which runs on the thread that owns the encoder
        // EGL surface.
        stopRequested = true;
    }

    @Override
    public void dumpLog() {
        if (audioEncoder != null) {
            audioEncoder.flushLog();
        }
        if (videoEncoder != null) {
            videoEncoder.flushLog();
        }
        if (glRenderer != null) {
            glRenderer.flushLog();
        }
        super.dumpLog();
    }

    @Override
    public void onProgress(long frameTimeNanos) {
        // Frames are ignored unless recording or preparing.
        if (!isRecording() && !isPreparing()) {
            return;
        }
        try {
            saveEglContext();
            // If the encoder context cannot be made current the frame is skipped; finally still
            // restores the caller's context.
            if (!frameRenderer.makeCurrent()) {
                return;
            }
            if (!stopRequested) {
                // Example: frames at 5000000000 and 5033000000 ns get presentation times 0 and
                // 33000000.
                if (startTimeNs == -1) {
                    startTimeNs = frameTimeNanos;
                    Logger.debug("Recorder", "Video Record Start TimeNs:" + (startTimeNs));
                }
                // GL state is set on the encoder context before each draw.
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                GLES20.glViewport(0, 0, getWidth(), getHeight());
                statusListener.onFinished();
                frameRenderer.setPresentationTime(frameTimeNanos - startTimeNs);
                frameRenderer.swapBuffers();
            } else {
                stopRecording(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while drawing stops the recording with status 3, then flushes all logs
            // and reports the exception.
            stopRecording(3);
            dumpLog();
            CrashReporter.logException(e);
        } finally {
            applyEglContext();
        }
    }

    @Override
    public void prepare() throws IOException, InterruptedException, TimeoutException {
        // Flags are reset so a recorder can be prepared again after a previous session.
        super.prepare();
        stopRequested = false;
        startTimeNs = -1;
        AtomicBoolean videoDone = new AtomicBoolean(false);
        executor = Executors.newCachedThreadPool();
        startLatch = new CountDownLatch(2);
        audioEncoder = new AudioEncoder(this, startLatch);
        videoEncoder = new SoftwareAudioPoller(this, audioEncoder);
        glRenderer = new VideoEncoder(this, startLatch, videoDone, VideoQuality.BALANCED);
        glRenderer.getFormatLatch().countDown();
        executor.execute(glRenderer);
        executor.execute(audioEncoder);
        executor.execute(videoEncoder);
        // On timeout, audio is stopped, the pool interrupted and the muxer released before
        // throwing.
        boolean started = glRenderer.getStartedLatch().await(5000L, TimeUnit.MILLISECONDS);
        if (!started) {
            audioEncoder.setRunning(false);
            executor.shutdownNow();
            releaseMuxer();
            throw new TimeoutException("Wait eglContext timeout!");
        }
        // Built only after the started latch fires, when the input surface is available.
        frameRenderer = new EglCore(glRenderer.getInputSurface());
    }
}
