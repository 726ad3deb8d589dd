package decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.android.jni.YuvImage;

import crashlog.CrashReporter;
import crop.CropState;
import logging.Logger;
import shape.BaseShape;
import shape.CollageLayout;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes one collage part on a pool thread. run opens the source, works out its crop and its
 * cell in the output frame, counts the latch down, then decodes. The render thread takes frames
 * with syncFrame, which copies them into the output frame.
 */
public abstract class DecodeTask implements Runnable {
    protected final String TAG;
    protected final StringBuilder debugLog;
    protected final Uri mediaPath;
    /**
     * Picture-in-picture parts float over the others, so their frame is copied again every frame.
     */
    protected final boolean isPip;
    /**
     * Rotation the user gave the part, in degrees.
     */
    protected final int userRotation;
    protected final boolean mirroredX;
    protected final boolean mirroredY;
    /**
     * The part of scaledFrame the picture fills when isPip; the picture keeps its aspect there.
     */
    protected Rect pipRect;
    /**
     * The picture at cell size; copyFrame puts it into the output.
     */
    protected YuvImage scaledFrame;
    /**
     * The crop of the upright source, in pixels.
     */
    protected Rect cropRect;
    /**
     * Size of the upright source: rotated sources have their sides swapped.
     */
    protected float sourceWidth;
    protected float sourceHeight;
    /**
     * Size of the part's cell in the output frame.
     */
    protected int targetWidth;
    protected int targetHeight;
    /**
     * False until the source opened; a part that failed to open draws nothing.
     */
    protected volatile boolean enabled;
    /**
     * True when the output frame was repainted, so a held frame has to be copied again.
     */
    protected volatile boolean backgroundRedrawn;

    private final CountDownLatch latch;
    private final CollageLayout collageLayout;
    private final float borderRadius;
    private final int videoWidth;
    private final int videoHeight;
    private final int layoutRegion;
    private final RectF partRect;
    private final RectF textureRect;
    private final Rect targetRect;
    private Bitmap mask;
    private boolean ownsMask;

    /**
     * @param track        track number, starting at 1
     * @param collageLayout the shape layout, or null for grid and free layouts
     * @param crop         the part: cell, crop, source, rotation, flips
     * @param videoWidth   output frame width
     * @param videoHeight  output frame height
     * @param borderRadius corner radius as a fraction of the frame width
     */
    public DecodeTask(int track, CountDownLatch latch, CollageLayout collageLayout, CropState crop,
                      int videoWidth, int videoHeight, float borderRadius) {
        this.TAG = getClass().getSimpleName() + track;
        this.debugLog = new StringBuilder(TAG).append(":");
        this.latch = latch;
        this.collageLayout = collageLayout;
        this.borderRadius = borderRadius;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.mediaPath = crop.getSourceUri();
        this.isPip = crop.isFlipped();
        this.userRotation = crop.getRotation();
        // Horizontal and vertical flips travel as hidden and active (draft keys flipH, flipV).
        this.mirroredX = crop.isHidden();
        this.mirroredY = crop.isActive();
        this.layoutRegion = crop.getOrientation();
        this.partRect = crop.getPreviewRect();
        this.textureRect = crop.getCropRect();

        // Cell edges are kept even, as the frames are 4:2:0.
        targetRect = new Rect(even(partRect.left * videoWidth), even(partRect.top * videoHeight),
                even(partRect.right * videoWidth), even(partRect.bottom * videoHeight));
        targetWidth = targetRect.width();
        targetHeight = targetRect.height();
        debugLog.append(" uri:").append(mediaPath)
                .append(" isPip:").append(isPip)
                .append(" target:").append(targetRect.toShortString());
    }

    private static int even(float value) {
        return Math.round(value / 2f) * 2;
    }

    @Override
    public void run() {
        try {
            try {
                openVideo();
                updateRotatedRect();
                renderFrame();
                enabled = true;
            } finally {
                // Counted down even when opening failed, so startDecoding does not wait for it.
                latch.countDown();
            }
            try {
                decodeFrames();
            } catch (RuntimeException e) {
                // A decode failure ends the track like the end of the stream, so the render thread
                // keeps the last frame instead of waiting for a new one.
                e.printStackTrace();
                debugLog.append(" decodeFrames:").append(e.getMessage());
                CrashReporter.logException(e);
                signalEnd();
            }
        } catch (InterruptedException e) {
            Logger.debug(TAG, "interrupted");
        } catch (Throwable e) {
            e.printStackTrace();
            debugLog.append(" open:").append(e.getMessage());
            CrashReporter.logException(e);
        } finally {
            closeVideo();
        }
    }

    /**
     * Opens the source and sets sourceWidth and sourceHeight.
     */
    protected abstract void openVideo() throws IOException;

    /**
     * Runs on the pool thread until the part has no more frames or the thread is interrupted.
     */
    protected abstract void decodeFrames() throws InterruptedException;

    /**
     * Brings the part's frame for requestedUs into output.
     */
    public abstract void syncFrame(long requestedUs, YuvImage output) throws InterruptedException;

    /**
     * Turns the normalized crop into pixels of the upright source.
     */
    protected void updateRotatedRect() {
        cropRect = new Rect(Math.round(textureRect.left * sourceWidth),
                Math.round(textureRect.top * sourceHeight),
                Math.round(textureRect.right * sourceWidth),
                Math.round(textureRect.bottom * sourceHeight));
        debugLog.append(" source:").append(sourceWidth).append("x").append(sourceHeight)
                .append(" cropRect:").append(cropRect.toShortString());
    }

    /**
     * Allocates scaledFrame at cell size. A picture-in-picture part is fitted, centred, into it.
     */
    protected void renderFrame() throws IOException, InterruptedException {
        scaledFrame = YuvImage.create(targetWidth, targetHeight);
        scaledFrame.fillColor(Color.BLACK);
        if (isPip) {
            float scale = Math.min(targetWidth / (float) cropRect.width(),
                    targetHeight / (float) cropRect.height());
            int w = even(cropRect.width() * scale);
            int h = even(cropRect.height() * scale);
            int left = even((targetWidth - w) / 2f);
            int top = even((targetHeight - h) / 2f);
            pipRect = new Rect(left, top, left + w, top + h);
        }
    }

    /**
     * Marks the end of the part's frames, then blocks until the thread is interrupted (as
     * VideoDecodeService does once playback is over), so closeVideo frees the buffers only then.
     */
    protected void signalEnd() throws InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            Thread.sleep(1000);
        }
    }

    /**
     * Releases the frame buffers and hands the debug log to the crash reporter.
     */
    protected void closeVideo() {
        CrashReporter.log(debugLog.toString());
        if (scaledFrame != null) {
            scaledFrame.release();
            scaledFrame = null;
        }
        if (ownsMask && mask != null) {
            mask.recycle();
            mask = null;
        }
    }

    public void appendDebugInfo() {
        debugLog.append(" enabled:").append(enabled);
        if (cropRect != null) {
            debugLog.append(" cropRect:").append(cropRect.toShortString());
        }
    }

    /**
     * Copies a frame at cell size into the part's cell of output, through the mask when there is
     * one.
     */
    protected void copyFrame(YuvImage frame, YuvImage output) {
        if (frame == null) {
            return;
        }
        if (mask != null) {
            YuvImage.blend(frame, 0, 0, output, targetRect.left, targetRect.top, mask,
                    targetRect.left, targetRect.top);
        } else if (isPip) {
            Rect dst = new Rect(pipRect);
            dst.offset(targetRect.left, targetRect.top);
            YuvImage.cropToRect(frame, pipRect, output, dst);
        } else {
            YuvImage.copy(frame, output, targetRect);
        }
    }

    /**
     * Draws the part's rounded cell into the shared frame mask and keeps that mask for copyFrame.
     * The caller's paint writes with SRC.
     */
    public void drawMask(Canvas canvas, Paint paint, Bitmap maskBitmap) {
        mask = maskBitmap;
        ownsMask = false;
        RectF cell = new RectF(isPip && pipRect != null ? pipRect : new Rect(0, 0, targetWidth, targetHeight));
        cell.offset(targetRect.left, targetRect.top);
        float radius = borderRadius * videoWidth;
        paint.setAlpha(255);
        canvas.drawRoundRect(cell, radius, radius, paint);
    }

    public void setBackgroundRedrawn(boolean backgroundRedrawn) {
        this.backgroundRedrawn = backgroundRedrawn;
    }

    /**
     * The part's cell, normalized to the frame.
     */
    public RectF getRect() {
        return partRect;
    }

    public boolean isPinned() {
        return isPip;
    }

    /**
     * Called on the render thread once the background is drawn. With a shape layout the part gets
     * its own mask: its region opaque, the rest clear.
     */
    public void prepare(YuvImage output) {
        if (collageLayout != null) {
            mask = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ALPHA_8);
            ownsMask = true;
            ((BaseShape) collageLayout).drawLevel(new Canvas(mask), layoutRegion);
        }
    }

    /**
     * Stops the part from drawing; a cancelled export no longer needs its frames.
     */
    public void finish() {
        enabled = false;
    }
}
