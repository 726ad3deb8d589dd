/*
 * Produces a video from a fixed number of frames without decoding anything. After the same format
 * and start handshake with the encoder session, it binds EGL to the session's input surface. It
 * then swaps frames at evenly spaced times, letting the RenderCallback draw each one, and release
 * sets the shared cancelled flag.
 */
package app.audio4;

import app.video.EglCore;
import logging.Logger;
import app.recorder2.BaseRecorder;
import app.recorder2.ImageToVideoRecorder;
import app.recorder2.RenderCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhotoDecoder extends BaseDecoder {
    private final VideoEncoder session;
    protected volatile RenderCallback listener;
    private EglCore eglCore;
    private final AtomicBoolean cancelled;

    public PhotoDecoder(BaseRecorder config, CountDownLatch latch, VideoEncoder session, RenderCallback listener, AtomicBoolean cancelled) {
        super(config, latch);
        this.session = session;
        this.listener = listener;
        this.cancelled = cancelled;
        log.append("PhotoDecoder");
    }

    @Override
    protected void decode() throws InterruptedException, TimeoutException {
        CountDownLatch formatLatch = session.getFormatLatch();
        CountDownLatch startLatch = session.getStartedLatch();
        // Counts down without setting an input format on the session.
        formatLatch.countDown();
        if (!startLatch.await(5L, TimeUnit.SECONDS)) {
            throw new TimeoutException("Wait eglContext timeout!");
        }
        this.eglCore = new EglCore(this.session.getInputSurface());
        boolean success = this.eglCore.makeCurrent();
        log.append(" makeCurrent:").append(success);
        this.listener.onStart();
        this.decodePhotos();
    }

    @Override
    protected void release() {
        Logger.debug("PhotoDecoder", "finally");
        cancelled.set(true);
        if (eglCore != null) {
            eglCore.release();
        }
    }

    protected void decodePhotos() throws InterruptedException {
        int duration = ((ImageToVideoRecorder) config).getMaxDuration();
        // Durations over 5 use 1 frame per second and others use 5. Duration 3 gives an interval
        // of 200,000,000 ns and 15 frames, while duration 10 gives 1,000,000,000 ns and 10 frames.
        int fps = (duration > 5) ? 1 : 5;
        long previous = (long) (1.0F / fps * 1.0E9F);
        int frameCount = duration * fps;
        Logger.debug("PhotoDecoder", "totalFrames:" + frameCount);

        for (int i = 0; i < frameCount; ++i) {
            // The frame index, not a time, is passed as the second argument, and the texture
            // argument is null.
            listener.onFrameAvailable(null, i);
            renderFrame(i * previous);
        }
        log.append(" done()");
    }

    protected void renderFrame(long timeNs) {
        eglCore.setPresentationTime(timeNs);
        eglCore.swapBuffers();
    }
}
