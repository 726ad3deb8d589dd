/*
 * Composes collage video frames from several decoded tracks, a background and overlay items into
 * one shared YuvImage that goes to a FrameListener. configure must run first: it reads the
 * options, builds the corner mask and loads overlays in drawing order. startDecoding then creates
 * one DecodeTask per entry, submits each to the executor and waits on a shared latch before
 * computeTimeline derives duration and frame rate. runPlayback draws the background, prepares the
 * tracks and steps through time, either in parallel by frame rate (maxLines 2) or one video after
 * another (maxLines 1). release4 frees the bitmaps and images and interrupts any decoder threads
 * still running.
 */
package video.decode;

import shape.CollageLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import com.android.jni.YuvImage;

import crop.CropState;

import app.media2.BitmapIO;
import app.media2.BitmapTransforms;
import app.text.TextStyleOptions;
import app.collage.CollageUtils;
import app.edit.EditSettings;
import app.background.BlurBackground;
import crashlog.CrashReporter;
import logging.Logger;
import premium.PremiumManager;
import decoder.DecodeTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Main service for collage video decoding
 */
public class VideoDecodeService {
    private static final String TAG = "VideoDecodeService";
    /**
     * Diagnostic text built up across configure, startDecoding and release4; it is only appended
     * to, never cleared.
     */
    private final StringBuilder logBuilder;
    private final FrameListener listener;
    /**
     * DecodeTask instances in the sorted entry order, rebuilt on each startDecoding call.
     */
    protected List tracks;
    /**
     * Video track with the largest total duration, chosen in computeTimeline; its duration drives
     * parallel playback.
     */
    protected VideoTrackDecoder longestTrack;
    protected double maxFrameRate;
    protected boolean hasOverlays;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * The single output frame, created in runPlayback; every track and overlay draws into it, and
     * the listener gets this same object for each frame.
     */
    protected YuvImage outputImage;
    protected TextStyleOptions config;
    private List futures;
    /**
     * OverlayItem and PhotoOverlay entries kept in drawing order, so later items are drawn on top
     * of earlier ones.
     */
    private List overlays;
    private int bgColor;
    private CollageLayout cornerMask;
    /**
     * Number of overlays that were visible at the previous updateOverlays call; comparing against
     * it tells whether the background must be redrawn.
     */
    private int overlayCount;
    private Bitmap maskBitmap;
    /**
     * Copy of the first fully drawn image background, taken only when overlays animate, so later
     * redraws restore it instead of decoding the image again.
     */
    private YuvImage overlayCache;
    /**
     * Counted down once per track as each one initialises; startDecoding awaits it.
     */
    private CountDownLatch initLatch;


    public VideoDecodeService(FrameListener listener) {
        logBuilder = new StringBuilder();
        this.listener = listener;
        logBuilder.append("VideoDecodeService").append(":");
    }

    /**
     * cancel(true) interrupts the decode threads. A VideoTrackDecoder that has reached its end
     * blocks in signalEnd until it is interrupted, so without this its pool thread never returns.
     */
    private void cancelFutures() {
        if (futures != null && futures.size() > 0) {
            Iterator i = futures.iterator();
            while (i.hasNext()) {
                Future f = (Future) i.next();
                if (!f.isDone()) {
                    f.cancel(true);
                }
            }
            // Clearing the list means the second call, from release4 after runPlayback, finds
            // nothing to cancel.
            futures.clear();
        }
    }

    /**
     * Requires all tracks to have initialised; throws if no entry became a VideoTrackDecoder, so a
     * collage of photos only cannot play.
     */
    private void computeTimeline() {
        longestTrack = null;
        double largestFrameRate = 0;
        int outputDurationMs = 0;
        Iterator i = tracks.iterator();

        while (i.hasNext()) {
            DecodeTask dt = (DecodeTask) i.next();
            if (dt instanceof VideoTrackDecoder) {
                VideoTrackDecoder vps = (VideoTrackDecoder)dt;
                if (longestTrack == null
                        || vps.getTotalDuration() > longestTrack.getTotalDuration()) {
                    longestTrack = vps;
                }

                if (largestFrameRate == 0
                        || vps.getFrameRate() > largestFrameRate) {
                    largestFrameRate = vps.getFrameRate();
                }

                // Example in sequential mode: clips of 4,000,000 µs and 6,000,000 µs add up to
                // 10,000 ms of output.
                if (config.maxLines == 1) {
                    // Sequential playback: the output lasts as long as all videos together
                    long durationMicros = vps.getTotalDuration();
                    int durationMs = (int) (durationMicros / 1000L);
                    outputDurationMs += durationMs;
                }
            }
        }

        if (longestTrack == null) {
            throw new RuntimeException("longestVps is null");
        } else {
            if (config.maxLines == 2) {
                // Parallel playback: the output lasts as long as the longest video
                long durationMicros = longestTrack.getTotalDuration();
                outputDurationMs = (int) (durationMicros / 1000L);
            }

            // A frame rate of 0 or NaN falls back to 30 fps, so the frame count computed later is
            // never zero for that reason.
            if (largestFrameRate == 0 || Double.isNaN(largestFrameRate))
                largestFrameRate = 30;

            maxFrameRate = largestFrameRate;
            // Marks the longest track so that its decoder thread can decide whether to repeat when
            // its clip ends.
            longestTrack.setLongest();
            Logger.debug(TAG, " largestFrameRate:" + maxFrameRate);

            // When rounded corners are requested but no bordered layout exists, an ALPHA_8 mask is
            // cleared to alpha 0 with SRC mode, and then each track draws its own shape into it.
            if (cornerMask == null && config.size > 0) {
                maskBitmap = Bitmap.createBitmap(frameWidth, frameHeight,
                        Bitmap.Config.ALPHA_8);
                maskBitmap.setHasAlpha(true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(0);
                canvas.drawPaint(paint);

                for (DecodeTask t : (List<DecodeTask>) tracks) {
                    t.drawMask(canvas, paint, maskBitmap);
                }
            }

            // Photo overlays get the output duration in milliseconds so that they can place their
            // keyframes on the output timeline.
            if (overlays != null) {
                for (OverlayItem o : (List<OverlayItem>) overlays) {
                    if (o instanceof PhotoOverlay) {
                        PhotoOverlay po = (PhotoOverlay) o;
                        po.setOutputDuration(outputDurationMs);
                    }
                }
            }
        }
    }

    /**
     * Parallel mode: every track is asked for the same time on the longest track's timeline, once
     * per output frame.
     */
    private void renderByFrameRate() throws InterruptedException {
        long mainDuration = longestTrack.getTotalDuration();

        // Example: 30 fps and 10,000,000 µs give 300, and because the loop includes both ends it
        // emits 301 frames with gp stepping by 1/300.
        int totalFrames = (int) (maxFrameRate * ((float) mainDuration
                * 1.0f / 1000000.0f));
        Logger.debug(TAG, "mainDuration:" + mainDuration + " totalFrames:" + totalFrames + " largestFrameRate:" + maxFrameRate);

        for (int f = 0; f <= totalFrames; f++) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            float gp = (float) f * 1.0F / (float) totalFrames;

            boolean overlayChanged = this.updateOverlays(gp);

            // The background is repainted only when the set of visible overlays changed or the
            // overlays animate; otherwise the tracks' last frames stay in place underneath.
            if (overlayChanged || this.hasOverlays) {
                drawFrame();
            }

            // Tracks are told whether the background was repainted, because a decoder recopies its
            // last frame only when it is picture-in-picture or the background under it was
            // redrawn.
            for (DecodeTask t : (List<DecodeTask>) tracks) {
                t.setBackgroundRedrawn(overlayChanged || this.hasOverlays);
            }

            long computedTime = (long) (mainDuration * gp);
            seekTracks(computedTime, outputImage);
            applyOverlays(outputImage, gp);
            notifyListener(mainDuration, gp);
        }
    }

    /**
     * Sequential mode: each video plays in turn while the other tracks hold their last frame, and
     * gp runs from 0 to 1 over the whole sequence.
     */
    private void renderTracksInSequence() throws InterruptedException {
        long globalTime = 0;
        long totalFinalDuration = 0;

        // Every track takes a frame at time 0 first, so each one holds a last frame before its
        // turn comes.
        seekTracks(globalTime, outputImage);

        List<DecodeTask> ordered = new ArrayList<>();

        for (DecodeTask t : (List<DecodeTask>) tracks) {
            if (t instanceof VideoTrackDecoder) {
                VideoTrackDecoder vdt = (VideoTrackDecoder) t;
                totalFinalDuration += vdt.getTotalDuration();
            }
            ordered.add(t);
        }

        // ordered fixes the drawing order (pinned state and rect) and is used for the per-frame
        // draw, while the outer loop still follows the track list order.
        Collections.sort(ordered, (DecodeTask t1, DecodeTask t2) ->
                CollageUtils.compareRectWithPinned(t1.isPinned(), t1.getRect(), t2.isPinned(),
                        t2.getRect()));

        float mainProgress = 0;
        // The per-second frame budget; each clip gets frameRate times its length in seconds, for
        // example 30 × 4 s = 120 (121 frames, counting both ends).
        int expectedTotalFrames = (int) maxFrameRate;

        Iterator i = tracks.iterator();
        while (i.hasNext()) {
            DecodeTask dt = (DecodeTask) i.next();
            if (dt instanceof VideoTrackDecoder) {
                VideoTrackDecoder vdt = (VideoTrackDecoder) dt;
                long totalDuration = vdt.getTotalDuration();

                int totalFrames = (int) (expectedTotalFrames
                        * ((double) totalDuration / (1 * 1000000.0)));
                // Share of the total duration taken by this clip; for clips of 4 s and 6 s this is
                // 0.4 and 0.6, so gp for the first runs from 0 to 0.4.
                float diff = (float) ((double) totalDuration / totalFinalDuration);
                for (int f = 0; f <= totalFrames; f++) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }

                    float p = (float) f * 1.0F / (float) totalFrames;
                    float gp = mainProgress + diff * p;
                    boolean overlayChanged = this.updateOverlays(gp);

                    if (overlayChanged || this.hasOverlays) {
                        drawFrame();
                    }

                    for (Object object : ordered) {
                        DecodeTask t = (DecodeTask) object;
                        t.setBackgroundRedrawn(overlayChanged || this.hasOverlays);

                        if (t != dt) {
                            // -1 is earlier than any consumed frame time, so an idle
                            // VideoTrackDecoder reuses its last frame instead of decoding.
                            t.syncFrame(-1, this.outputImage);
                        } else {
                            long computedTime = (long) (totalDuration * (double) p);
                            vdt.syncFrame(computedTime, this.outputImage);
                        }
                    }

                    applyOverlays(this.outputImage, gp);
                    notifyListener(totalFinalDuration, gp);
                }

                // Progress resumes where this clip ended, so the next clip's gp starts from it.
                mainProgress += diff;
            }
        }
    }

    /**
     * Every track gets the same requested time and draws into the same image, in list order.
     */
    protected void seekTracks(long computedTime, YuvImage imageInout) throws InterruptedException {
        //Seek each video to its desired frame based on the global time
        for (DecodeTask t : (List<DecodeTask>) tracks) {
            t.syncFrame(computedTime, imageInout);
        }
    }

    public void finishTracks() {
        for (DecodeTask dt : (List<DecodeTask>) tracks) {
            dt.finish();
        }
    }

    /**
     * Truncates maxFrameRate and adds one.
     */
    public int getTotalFrames() {
        return (int) maxFrameRate + 1;
    }

    /**
     * Must run before startDecoding: it stores the options that startDecoding and computeTimeline
     * read and resets the latch. Throws when no entries are present.
     */
    public void configure(TextStyleOptions config, Context context) {
        this.config = config;
        frameWidth = config.width;
        frameHeight = config.height;
        Logger.debug(TAG, "pVideoWidth:" + frameWidth + " pVideoHeight:" + frameHeight);

        if (config.entries == null || config.entries.size() == 0) {
            throw new RuntimeException("There is no video or photo detected.");
        }

        logBuilder.append(" numOfParts:").append(config.entries.size());
        int pBgType = config.minLines;

        // bgColor is set only for background type 1; for the other types it keeps its previous
        // value (initially 0), which drawFrame fills with when the type is neither 2 nor 3.
        if (pBgType == 1) {
            bgColor = config.color;
        }

        int layoutIndex = config.layoutIndex;

        if (config.leftPadding == 3) {
            cornerMask = CollageUtils.createBorderedLayoutItem(layoutIndex,
                    frameWidth, frameHeight, config.spacing, config.size);
        }

        logBuilder.append(" layoutIndex:").append(layoutIndex)
                .append(" borderRadius:").append(config.size);

        //Load all overlays
        overlays = new ArrayList();
        overlayCount = 0;

        // List order is drawing order in applyOverlays: stickers, then texts, then the watermark
        // (only for non-premium users), then keyframe photo overlays on top. In the project these
        // are layers (still stickers), strokes (texts), overlay (watermark) and stickers (GIFs).
        if (config.layers != null) {
            for (EditSettings s : (List<EditSettings>) config.layers) {
                OverlayItem item = new OverlayItem(s);
                item.init(frameWidth, frameHeight, context);
                overlays.add(item);
            }
        }

        if (config.strokes != null) {
            for (EditSettings s : (List<EditSettings>) config.strokes) {
                OverlayItem item = new OverlayItem(s);
                item.init(frameWidth, frameHeight, context);
                overlays.add(item);
            }
        }

        if (config.overlay != null && !PremiumManager.isPremium()) {
            OverlayItem item = new OverlayItem(config.overlay);
            item.init(frameWidth, frameHeight, context);
            overlays.add(item);
        }

        boolean hasKeyFrameBasedOverlay = false;

        if (config.stickers != null) {
            for (EditSettings s : (List<EditSettings>) config.stickers) {
                PhotoOverlay item = new PhotoOverlay(s);
                item.init(frameWidth, frameHeight, context);
                overlays.add(item);
                hasKeyFrameBasedOverlay = true;
            }
        }

        // Only true when at least one overlay exists and either the overlays animate or a keyframe
        // sticker is present; this turns on the per-frame background redraw and the background
        // cache.
        hasOverlays = !overlays.isEmpty()
                && (config.animatedOverlays || hasKeyFrameBasedOverlay);
        // Clearing the latch lets startDecoding create a fresh one sized to the entry count,
        // unless resetLatch is called after this.
        initLatch = null;
    }

    /**
     * Counts the overlays visible at this progress and returns true only when the count differs
     * from the previous call; for example, 2 visible then 3 returns true, and 3 again returns
     * false.
     */
    protected boolean updateOverlays(float progress) {
        if (overlays != null && !overlays.isEmpty()) {
            Iterator i = overlays.iterator();
            int visibleCount = 0;
            while (i.hasNext()) {
                OverlayItem item = (OverlayItem) i.next();
                if (item.isVisible(progress)) {
                    visibleCount++;
                }
            }

            if (visibleCount == overlayCount) {
                return false;
            } else {
                Logger.debug(TAG, "isOverlayChanged true");
                overlayCount = visibleCount;
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts entries by position in parallel mode and by index in sequential mode, then starts one
     * task per entry on the executor and blocks up to two minutes for all of them to count down
     * the latch.
     */
    public void startDecoding(ExecutorService decodeService) throws InterruptedException, TimeoutException {
        if (config.maxLines == 2) {
            Collections.sort(config.entries, CropState.POSITION_COMPARATOR);
        } else if (config.maxLines == 1) {
            Collections.sort(config.entries, CropState.INDEX_COMPARATOR);
        }

        if (initLatch == null) {
            initLatch = new CountDownLatch(config.entries.size());
        }

        tracks = new ArrayList();

        int i = 0;
        for (CropState s : (List<CropState>) config.entries) {
            DecodeTask t;
            // Entries with isMirrored() true become VideoTrackDecoder tracks; all others become
            // ImageDecodeTask tracks. Track indices start at 1.
            if (s.isMirrored()) {
                t = new VideoTrackDecoder(++i, initLatch, cornerMask, s,
                        config.maxLines, frameWidth, frameHeight, config.size);
            } else {
                t = new ImageDecodeTask(++i, initLatch, cornerMask, s, frameWidth,
                        frameHeight, config.size);
            }
            tracks.add(t);
        }

        futures = new ArrayList();

        for (DecodeTask t : (List<DecodeTask>) tracks) {
            futures.add(decodeService.submit(t));
        }

        logBuilder.append(" pBgType:").append(config.minLines);
        logBuilder.append(" paramBGColor:").append(bgColor);
        logBuilder.append(" playMode:").append(config.maxLines);

        Logger.debug(TAG, "playMode:" + config.maxLines);
        // A false result means the two minutes ran out before every track counted down, which is
        // reported as a TimeoutException.
        boolean result = initLatch.await(2, TimeUnit.MINUTES);
        if (!result) {
            throw new TimeoutException("Wait too long to init.");
        }
        Logger.debug(TAG, "wait for all done.");

        computeTimeline();
    }

    /**
     * Sized to one more than the entry count, so the caller must count down once more besides the
     * tracks; calling it after configure makes startDecoding reuse this latch.
     */
    public CountDownLatch resetLatch() {
        initLatch = new CountDownLatch(config.entries.size() + 1);
        return this.initLatch;
    }

    /**
     * Only asks each track to add its debug details to its log.
     */
    public void resetTracks() {
        if (tracks != null) {
            for (DecodeTask t : (List<DecodeTask>) tracks) {
                t.appendDebugInfo();
            }
        }
    }

    protected void notifyListener(long mainDuration, float progress) {
        //Notify the listener that there is a new output frame
        if (this.listener != null) {
            this.listener.onFrame(outputImage,
                    mainDuration, progress);
        }
    }

    /**
     * Background types 2 and 3 draw an image or processed image; every other type fills with
     * bgColor. Failures are logged and the output keeps its previous contents.
     */
    protected void drawFrame() {
        if (config.minLines == 2 || config.minLines == 3) {
            try {
                if (hasOverlays && overlayCache != null) {
                    YuvImage.copy(overlayCache, outputImage);
                } else {
                    Bitmap source = null;
                    Rect targetRect = null;
                    //Draw the background image. Without a source rect, the whole bitmap
                    //is resized to fit the target frame.
                    if (config.bold || config.minLines == 3) {
                        // With bold set or type 3, the background comes from BitmapTransforms;
                        // otherwise config.text is read as a Uri.
                        source = BitmapTransforms.processImage(frameWidth,
                                frameHeight, config.text,
                                config.minLines == 3, logBuilder);
                    } else {
                        source = BitmapIO.readBitmap(Uri.parse(config.text),
                                frameWidth, frameHeight);
                        //Gradient backgrounds are scaled, other images are center-cropped.
                        if (!BlurBackground.isGradientPath(config.text)) {
                            targetRect = CollageUtils.centerCropRect(source,
                                    frameWidth, frameHeight);
                        }
                    }
                    if (source != null) {
                        YuvImage temp = YuvImage.fromBitmap(source);
                        if (targetRect == null) {
                            YuvImage.scaleTo(temp, outputImage);
                        } else {
                            YuvImage.cropTo(temp, targetRect, outputImage);
                        }
                        temp.release();
                    }
                    // The cache is filled from the first successful draw, so later overlay changes
                    // restore this copy.
                    if (hasOverlays && overlayCache == null) {
                        overlayCache = outputImage.copy();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        } else {
            outputImage.fillColor(bgColor);
        }
    }

    /**
     * Draws each overlay in list order at the given progress, so the last item ends up on top.
     */
    protected void applyOverlays(YuvImage imageInout, float progress) {
        for (OverlayItem item : (List<OverlayItem>) overlays) {
            item.draw(imageInout, progress);
        }
    }

    /**
     * Must follow startDecoding. Play modes other than 1 and 2 render no frames. cancelFutures at
     * the end interrupts decoder threads that are waiting in signalEnd.
     */
    public void runPlayback() throws InterruptedException {
        outputImage = YuvImage.create(frameWidth, frameHeight);
        drawFrame();
        for (DecodeTask t : (List<DecodeTask>) tracks) {
            t.prepare(outputImage);
        }
        int playMode = config.maxLines;
        if (playMode == 2) {
            renderByFrameRate();
        } else if (playMode == 1) {
            this.renderTracksInSequence();
        }
        cancelFutures();
    }

    /**
     * Frees the mask, the overlays, the decoder threads and both images; any Throwable is caught
     * and added to the log, so the steps after a failing one are skipped.
     */
    public void release4() {
        try {
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }

            if (overlays != null) {
                Iterator i = overlays.iterator();
                while (i.hasNext()) {
                    OverlayItem item = (OverlayItem) i.next();
                    item.release();
                }
            }

            cancelFutures();

            if (outputImage != null) {
                outputImage.release();
            }

            if (overlayCache != null) {
                overlayCache.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logBuilder.append("release()");
            logBuilder.append(e.getMessage());
        }
    }

	/**
	 * Receives the shared output image, the total duration in µs and progress from 0 to 1; it is
	 * called on the rendering thread once per frame.
	 */
	public interface FrameListener {
        void onFrame(YuvImage yuvImg, long durationUs, float gp);
    }
}
