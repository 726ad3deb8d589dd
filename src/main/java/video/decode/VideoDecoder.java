package video.decode;

import android.app.Activity;

import com.android.jni.YuvImage;

import app.collage.CollageUtils;
import app.text.TextStyleOptions;
import decoder.DecodeTask;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

/**
 * Preview twin of {@link VideoDecodeService}: the same tracks, background, masks and overlays,
 * but each collage frame is composed on request for a given time (decodeAt) instead of streaming
 * every frame. Call order: init, setExecutor, prepare, decodeAt (times should only grow, as the
 * video tracks decode forward), release.
 */
public class VideoDecoder extends VideoDecodeService {
    private static final String TAG = "VideoDecoder";
    private ExecutorService executor;
    /**
     * Output length in µs: the longest video in parallel mode, all videos together in sequential
     * mode (playMode 1).
     */
    private long durationUs;
    /**
     * Drawing order of the tracks in sequential mode, as in renderTracksInSequence.
     */
    private List<DecodeTask> ordered;
    private volatile boolean released;

    public VideoDecoder(FrameListener listener) {
        super(listener);
    }

    /**
     * Reads the collage parameters and loads the overlays; see {@link #configure}.
     */
    public void init(TextStyleOptions options, Activity activity) {
        configure(options, activity);
    }

    /**
     * The pool that runs one decode task per part; it must be set before prepare.
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Starts the decode tasks, waits until every part is open, then draws the background and
     * prepares the tracks on the output frame. Throws when no part is a video.
     */
    public void prepare() throws InterruptedException, TimeoutException {
        if (executor == null) {
            throw new IllegalStateException("setExecutor must be called before prepare");
        }
        startDecoding(executor);
        durationUs = computeDurationUs();

        outputImage = YuvImage.create(frameWidth, frameHeight);
        drawFrame();
        for (DecodeTask t : (List<DecodeTask>) tracks) {
            t.prepare(outputImage);
        }

        if (isSequential()) {
            ordered = new ArrayList<>((List<DecodeTask>) tracks);
            Collections.sort(ordered, (DecodeTask t1, DecodeTask t2) ->
                    CollageUtils.compareRectWithPinned(t1.isPinned(), t1.getRect(),
                            t2.isPinned(), t2.getRect()));
            // Primes every track with its first frame so that later -1 requests have one to hold.
            seekTracks(0, outputImage);
        }
        Logger.debug(TAG, "prepared durationUs:" + durationUs + " frameRate:" + maxFrameRate);
    }

    /**
     * Output length in ms.
     */
    public long getDurationMs() {
        return durationUs / 1000L;
    }

    /**
     * Number of frames the export would render at the largest track frame rate; at least 1.
     */
    public int getFrameCount() {
        long count = 0;
        if (isSequential()) {
            int fps = (int) maxFrameRate;
            for (DecodeTask t : (List<DecodeTask>) tracks) {
                if (t instanceof VideoTrackDecoder) {
                    long d = ((VideoTrackDecoder) t).getTotalDuration();
                    count += (int) (fps * (d / 1000000.0)) + 1;
                }
            }
        } else {
            count = (int) (maxFrameRate * (durationUs / 1000000.0f)) + 1;
        }
        return (int) Math.max(1, Math.min(Integer.MAX_VALUE, count));
    }

    /**
     * Composes the collage frame at timeUs (clamped to the output length) and hands it to the
     * listener with the output length in µs and the progress 0..1. The output image is reused for
     * every frame.
     */
    public void decodeAt(long timeUs) throws InterruptedException {
        if (released || outputImage == null) {
            return;
        }
        long time = Math.max(0, Math.min(timeUs, durationUs));
        float gp = durationUs > 0 ? (float) time / (float) durationUs : 0f;

        boolean overlayChanged = updateOverlays(gp);
        boolean redraw = overlayChanged || hasOverlays;
        if (redraw) {
            drawFrame();
        }

        if (isSequential()) {
            // One video plays at a time; the others hold their current frame (-1).
            VideoTrackDecoder current = null;
            long localUs = 0;
            long offset = 0;
            for (DecodeTask t : (List<DecodeTask>) tracks) {
                if (t instanceof VideoTrackDecoder) {
                    VideoTrackDecoder v = (VideoTrackDecoder) t;
                    long d = v.getTotalDuration();
                    current = v;
                    localUs = time - offset;
                    if (time < offset + d) {
                        break;
                    }
                    offset += d;
                }
            }
            for (DecodeTask t : ordered) {
                t.setBackgroundRedrawn(redraw);
                t.syncFrame(t == current ? Math.max(0, localUs) : -1, outputImage);
            }
        } else {
            for (DecodeTask t : (List<DecodeTask>) tracks) {
                t.setBackgroundRedrawn(redraw);
            }
            seekTracks(time, outputImage);
        }

        applyOverlays(outputImage, gp);
        notifyListener(durationUs, gp);
    }

    /**
     * Stops the tracks, interrupts their threads and frees the frames and overlays. Safe to call
     * before prepare and more than once.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (tracks != null) {
            finishTracks();
        }
        release4();
        outputImage = null;
    }

    private boolean isSequential() {
        return config != null && config.maxLines == 1;
    }

    private long computeDurationUs() {
        if (!isSequential()) {
            return longestTrack != null ? longestTrack.getTotalDuration() : 0;
        }
        long total = 0;
        for (DecodeTask t : (List<DecodeTask>) tracks) {
            if (t instanceof VideoTrackDecoder) {
                total += ((VideoTrackDecoder) t).getTotalDuration();
            }
        }
        return total;
    }
}
