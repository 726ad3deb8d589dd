/*
 * Decodes one trimmed and possibly repeated video clip with a FrameYuvGrabber on a pool thread and
 * hands scaled frames one at a time to the rendering thread. decodeFrames is the producer: it
 * reads frames, drops those before the trim start, ends the stream at the trim end, and calls
 * produceFrame, which waits on this object's monitor until the one-slot handoff is empty.
 * syncFrame is the consumer: it takes frames until one lies within 100 ms of the requested time,
 * or else reuses the last frame. When the stream ends, a -1 sentinel is placed in the slot, and
 * the producer thread sleeps until it is interrupted.
 */
package video.decode;

import shape.CollageLayout;

import android.graphics.Rect;

import com.android.jni.FrameYuvGrabber;
import com.android.jni.YuvImage;

import cc.MediaType;

import crop.CropState;

import app.collage.CollageUtils;
import crashlog.CrashReporter;
import logging.Logger;
import decoder.DecodeTask;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes one video track in the collage, using a {@link FrameYuvGrabber}.
 * Produces one frame at a time via {@link #produceFrame}.
 * Consumers call {@link #syncFrame} to take those frames.
 */
public class VideoTrackDecoder extends DecodeTask {
    /**
     * Number of plays multiplied into the total duration when positive, and passed to
     * CollageUtils.hasNextPart when deciding whether to restart.
     */
    private final int repeatCount;
    private final int playMode;
    /**
     * Trim start and end in milliseconds; times are converted to microseconds wherever they are
     * compared with grabber timestamps.
     */
    private final long startMs;
    private final long endMs;
    // Decoder
    private volatile FrameYuvGrabber grabber;
    private Rect rotatedRect;
    /**
     * Total rotation in degrees, normalised by openVideo to the range 0..359.
     */
    private int rotation;
    private YuvImage lastFrame;
    /**
     * Presentation time in µs of lastFrame, relative to the trim start and continued across
     * repeats.
     */
    private long lastFrameTime;
    // Current loop iteration (0 = first play, 1 = first repeat, …)
    private int playCount;
    private int invalidFrameCount;
    private volatile boolean isLongest;
    /**
     * Single-slot producer/consumer buffer. When done, the last consumed frame is reused.
     */
    private final Object[] handoff = new Object[2];
    /**
     * Set by the consumer once it reads the sentinel; after that syncFrame only recopies
     * lastFrame.
     */
    private volatile boolean endReached;

    public VideoTrackDecoder(int trackIndex, CountDownLatch latch,
                             CollageLayout collageLayout, CropState crop,
                             int playMode, int videoWidth, int videoHeight,
                             float borderRadius) {
        super(trackIndex, latch, collageLayout, crop, videoWidth, videoHeight,
                borderRadius);

        this.playMode = playMode;
        this.playCount = 0;
        // The part carries its repeat count in layer and its trim in outputWidth/outputHeight (ms).
        this.repeatCount = crop.getLayer();
        this.startMs = crop.getOutputWidth();
        this.endMs = crop.getOutputHeight();
    }

    /**
     * The caller must hold this object's monitor, because wait and notify throw
     * IllegalMonitorStateException otherwise; syncFrame calls it inside synchronized(this). It
     * blocks until the slot is filled, then empties it and wakes the producer.
     */
    private void consumeFrame(YuvImage output) throws InterruptedException {
        while (handoff[0] == null)
            wait();
        if (handoff[0] instanceof YuvImage) {
            lastFrame = (YuvImage) handoff[0];
            lastFrameTime = (long) handoff[1];
            copyFrame(lastFrame, output);
        } else {
            // Sentinel -1: decoder finished, reuse last frame if one was delivered
            if (lastFrame != null) {
                copyFrame(lastFrame, output);
            }
            endReached = true;
        }
        handoff[0] = null;
        notify();
    }

    /**
     * Called by the producer thread to scale the given frame to the target size.
     */
    private void produceFrame(YuvImage input, long presentationTimeUs) throws InterruptedException {
        // scaledFrame is a single reused buffer, so the producer waits for the slot to be cleared
        // before writing into it again. A null input ends the stream and blocks in signalEnd.
        if (input != null) {
            synchronized (this) {
                // Wait until there is no frame in waiting
                while (handoff[0] != null) {
                    wait();
                }
                // Picture-in-picture tracks are scaled into pipRect within scaledFrame; other
                // tracks fill the whole buffer.
                if (isPip) {
                    YuvImage.scaleToRect(input, scaledFrame, pipRect);
                } else {
                    YuvImage.scaleTo(input, scaledFrame);
                }
                handoff[0] = scaledFrame;
                handoff[1] = presentationTimeUs;
                notify();
            }
        } else {
            signalEnd();
        }
    }

    /**
     * For a rotated source, the crop rect is mapped back into the unrotated frame that the grabber
     * crops before rotating. Example at 90° with sourceWidth 1080 and a crop of left 100, top 200,
     * width 500, height 800: the result is x 200, y 1080−500−100=480, size 800×500.
     */
    @Override
    protected void updateRotatedRect() {
        super.updateRotatedRect();
        if (rotation != 0) {
            int rsX = 0;
            int rsY = 0;
            int rsWidth;
            int rsHeight;
            if (rotation % 180 == 0) {
                rsWidth = cropRect.width();
                rsHeight = cropRect.height();
            } else {
                rsWidth = cropRect.height();
                rsHeight = cropRect.width();
            }
            // After rotating the whole frame, the crop rect needs to be derived from the original rect.
            switch (rotation) {
                case 90: {
                    rsX = cropRect.top;
                    rsY = (int) (sourceWidth - cropRect.width() - cropRect.left);
                    break;
                }
                case 180: {
                    rsX = (int) (sourceWidth - cropRect.width() - cropRect.left);
                    rsY = (int) (sourceHeight - cropRect.height() - cropRect.top);
                    break;
                }
                case 270: {
                    rsX = (int) (sourceHeight - cropRect.height() - cropRect.top);
                    rsY = cropRect.left;
                    break;
                }
            }
            Logger.debug(TAG, "rsX:" + rsX + " rsY:" + rsY + " rsWidth:" + rsWidth + " rsHeight:" + rsHeight);
            debugLog.append(" rsX:").append(rsX)
                    .append(" rsY:").append(rsY)
                    .append(" rsWidth:").append(rsWidth)
                    .append(" rsHeight:").append(rsHeight);

            cropRect.left = 0;
            cropRect.top = 0;
            rotatedRect = new Rect(rsX, rsY, rsX + rsWidth, rsY + rsHeight);
        }
    }

    /**
     * The grabber is set up with the mapped rect when the track is rotated, and with the plain
     * crop rect otherwise.
     */
    @Override
    protected void renderFrame() throws IOException, InterruptedException {
        super.renderFrame();
        Rect currentRect = rotation > 0 ? rotatedRect : cropRect;
        grabber.setup(rotation, // rotationDegrees
                mirroredX, // mirroredX
                mirroredY, // mirroredY
                currentRect.left, // cropX
                currentRect.top, // cropY
                currentRect.width(), // cropWidth
                currentRect.height()); // cropHeight
    }

    /**
     * Starts the grabber and works out the rotated source size; the 30 fps fallback here only
     * affects the log, because getFrameRate still reports the grabber's own value.
     */
    @Override
    protected void openVideo() {
        debugLog.append(" isPip:").append(isPip)
                .append(" startMs:").append(startMs)
                .append(" endMs:").append(endMs);

        grabber = new FrameYuvGrabber();
        debugLog.append(" start()");
        Logger.debug(TAG, "start()");

        grabber.start(mediaPath, MediaType.VIDEO);
        debugLog.append(" started");

        double frameRate = grabber.getFrameRate();
        if (frameRate == 0 || Double.isNaN(frameRate)) {
            debugLog.append(" invalidFrameRate");
            frameRate = 30f;
        }

        int videoRotation = (int) grabber.getRotation();
        Logger.debug(TAG, "videoRotation:" + videoRotation
                + " rotation:" + userRotation
                + " frameRate:" + frameRate
                + " repeatCount:" + repeatCount);

        // Video and user rotations are added and wrapped: for example, 270 + 180 = 450 becomes 90,
        // and 0 − 90 = −90 becomes 270.
        rotation = videoRotation + userRotation;

        if (rotation < 0) {
            rotation += 360;
        }
        rotation = rotation % 360;

        // At 90 or 270 degrees, width and height are swapped so that the source size describes the
        // frame as displayed.
        if (rotation % 180 == 0) { // 0 or 180 degrees
            sourceWidth = grabber.getVideoWidth();
            sourceHeight = grabber.getVideoHeight();
        } else { // 90 or 270 degrees
            sourceWidth = grabber.getVideoHeight();
            sourceHeight = grabber.getVideoWidth();
        }

        String s = grabber.toString();
        Logger.debug(TAG, s);
        debugLog.append(s);

        // A zero dimension aborts setup with a RuntimeException.
        if (sourceHeight == 0 || sourceWidth == 0) {
            throw new RuntimeException("Invalid video.");
        }
    }

    /**
     * Producer loop on the pool thread: each pass plays the trim window once, and the pass
     * restarts while hasNextPart allows it and the previous pass delivered at least one frame.
     */
    @Override
    protected void decodeFrames() throws InterruptedException {
        if (enabled) {
            grabber.seek(startMs * 1000);
            long accumulatedDurationUs = 0;

            playback:
            while (true) {
                int numOfFrame = 0;

                // ── inner loop: read frames for the current play iteration
                while (!Thread.currentThread().isInterrupted()) {

                    YuvImage input = grabber.nextFrame();

                    long actualUs = grabber.getPts();

                    // A timestamp of -1 marks the end of the stream; a frame past the trim end is
                    // treated the same way.
                    if (actualUs != -1) {
                        if (startMs != 0
                                && actualUs < startMs * 1000) {
                            continue;
                        }

                        if (actualUs > endMs * 1000) {
                            input = null; // exceeded end-point
                        }
                    } else { // End of video stream
                        input = null;
                    }

                    if (input == null) {
                        boolean hasNextPart = CollageUtils.hasNextPart(isLongest,
                                playCount, repeatCount);
                        Logger.debug(TAG, "end of video."
                                + " isLongest:" + isLongest
                                + " isRepeat:" + hasNextPart
                                + " playCount:" + playCount
                                + " repeatCount:" + repeatCount
                                + " numOfFrame:" + numOfFrame);

                        // A pass that delivered no frame never restarts; this prevents an endless
                        // loop on a clip with nothing inside the trim window.
                        if (numOfFrame != 0
                                && hasNextPart) {
                            // Each repeat adds one trim length to the time offset; with a trim of
                            // 2000–5000 ms, the second pass starts at 3,000,000 µs.
                            accumulatedDurationUs += (endMs - startMs) * 1000L;

                            try {
                                // Seek to the start point (in microseconds)
                                Logger.debug(TAG, "restart() playCount:" + playCount);
                                grabber.restart(startMs * 1000);
                                ++playCount;
                                continue playback;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                CrashReporter.logException(e);
                                signalEnd();
                                return;
                            }
                        }
                        signalEnd();
                        return;
                    }

                    ++numOfFrame;

                    if (input.getWidth() != 0
                            && input.getHeight() != 0) {
                        // Presentation time relative to the clip start, continued across repeats.
                        long desiredUs = actualUs - (startMs * 1000L) + accumulatedDurationUs;

                        produceFrame(input, desiredUs);
                        continue;
                    }

                    // Zero-size frames are skipped and counted, and only the first one is logged.
                    ++invalidFrameCount;
                    if (invalidFrameCount == 1) {
                        debugLog.append(" inputImageInvalid");
                    }
                }
                // Reached only when the thread is interrupted, which ends the producer through an
                // exception.
                throw new InterruptedException();
            }
        }
    }

    /**
     * Consumer side, called on the rendering thread. A request earlier than the last frame reuses
     * that frame; otherwise frames are taken until one is within 100,000 µs of the request, the
     * stream ends, or 11 frames have been consumed.
     */
    @Override
    public void syncFrame(long requestedUs, YuvImage output) throws InterruptedException {
        if (enabled) {
            if (!endReached) {
                synchronized (this) {
                    if (lastFrame != null
                            && requestedUs < lastFrameTime) {
                        // The requested time is before the last consumed frame, so reuse it.
                        if (isPip || backgroundRedrawn) {
                            copyFrame(lastFrame, output);
                        }
                        return;
                    }

                    for (int i = 0; ; ++i) {
                        consumeFrame(output);

                        if (endReached) {
                            break;
                        }

                        // Example: requesting 1,000,000 µs with frames 33,333 µs apart after
                        // 700,000 consumes frames until 933,331, the first one within 100 ms.
                        if (requestedUs - lastFrameTime
                                <= 100000) {
                            break;
                        }

                        if (i >= 10) {
                            // Give up after too many skipped frames.
                            break;
                        }
                    }
                }
            } else {
                // After the end, the last frame is recopied only when it would otherwise be
                // painted over by the background redraw or is picture-in-picture.
                if (isPip || backgroundRedrawn) {
                    if (lastFrame != null) {
                        copyFrame(lastFrame, output);
                    }
                }
            }
        }
    }

    @Override
    public void appendDebugInfo() {
        super.appendDebugInfo();
        if (debugLog != null) {
            debugLog.append(" totalRotation:").append(rotation);
            if (rotatedRect != null) {
                debugLog.append(" rsRect:")
                        .append(rotatedRect.toString());
            }
        }
    }

    /**
     * Releases and clears the grabber, after which getFrameRate reports 0.
     */
    @Override
    protected void closeVideo() {
        super.closeVideo();
        if (grabber != null) {
            grabber.release();
            grabber = null;
        }
    }

    @Override
    protected void signalEnd() throws InterruptedException {
        Logger.debug(TAG, "signalEnd() wait");

        synchronized (this) {
            // The autoboxed -1 is an Integer, not a YuvImage, which is how consumeFrame recognises
            // the end of the stream.
            handoff[0] = -1;
            notify();
        }
        // Block until this thread is interrupted.
        while (!Thread.currentThread().isInterrupted()) {
            // An interrupt during the sleep throws InterruptedException, so the method usually
            // ends through that exception rather than through the loop test.
            Thread.sleep(1000);
        }
    }

    /**
     * Returns the trim length in µs, multiplied by repeatCount when it is positive; for example,
     * 2000–5000 ms repeated 3 times gives 9,000,000 µs.
     */
    public long getTotalDuration() {
        long duration = (endMs - startMs) * 1000L;
        if (repeatCount > 0) {
            duration *= repeatCount;
        }
        return duration;
    }

    /**
     * Returns the grabber's raw rate, or 0 before openVideo and after closeVideo; computeTimeline
     * applies its own fallback of 30.
     */
    public double getFrameRate() {
        if (grabber == null) {
            return 0;
        }
        return grabber.getFrameRate();
    }

    /**
     * Written on the rendering thread and read on the decoder thread, which is why isLongest is
     * volatile; it feeds the repeat decision at the end of each pass.
     */
    void setLongest() {
        isLongest = true;
    }
}
