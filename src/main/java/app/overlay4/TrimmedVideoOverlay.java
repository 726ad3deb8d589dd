/*
 * Lets a fitted photo overlay stand for a video clip, shown as a still thumbnail with a trim
 * window. setVideo picks the mode, and setVideoInfo only marks a new track as pending. The next
 * onSizeChanged consumes that mark: it copies duration and audio, sets the trim to the whole clip,
 * writes a thumbnail file at the start time and points the base image at it. applyTrim replaces
 * the thumbnail when the start time moves and queues a reload on the surface view. restoreState
 * refills trim, transform and flags from a CropState under a restoring flag that keeps
 * onSizeChanged from resetting them.
 */
package app.overlay4;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;

import app.overlay3.FitPhotoOverlay;

import app.collage.CollageUtils;

import collage.base.BaseEditorGLSurfaceView;

import app.media3.VideoTrackInfo;

import crop.CropState;

import logging.Logger;

public class TrimmedVideoOverlay extends FitPhotoOverlay implements Overlay {

    private boolean videoMode;
    private VideoTrackInfo videoInfo;
    private int cellIndex;
    private int durationMs;
    private boolean audioEnabled;
    private float alpha;
    private String cachedPath;
    private int startTime;
    private int endTime;
    private boolean loaded;
    private int scale;
    /**
     * True only inside restoreState, so onSizeChanged keeps the restored trim, pan and zoom.
     */
    private boolean restoring;
    private boolean visible;
    private int layer;
    private int lastStartTime;
    private boolean videoChanged;

    public TrimmedVideoOverlay(Context context, Uri uri, int index) {
        super(context, 0, uri, 0);
        cellIndex = index;
        alpha = 1f;
        visible = true;
        thumbnailEnabled = false;
        zoomEnabled = true;
    }

    /**
     * A 1920 by 1080 source at rotation 90 gives 1080 by 1920 content, and so does -90, since -90
     * % 180 is -90; multiples of 180 keep the source size.
     */
    private void swapSizeIfRotated() {
        if ((rotation % 180) == 0) {
            setContentWidth(getSourceWidth());
            setContentHeight(getSourceHeight());
        } else {
            setContentWidth(getSourceHeight());
            setContentHeight(getSourceWidth());
        }
    }


    /**
     * swapSizeIfRotated runs after the fixed 800 by 800 reload and sets both content dimensions,
     * so its result replaces what the reload left before the view size is applied again.
     */
    private void reloadVideo() {

        onSizeChanged(800, 800);
        swapSizeIfRotated();

        setViewSize(getViewWidth(), getViewHeight());
    }

    /**
     * Entering video mode clears the image URI until onSizeChanged points it at a thumbnail;
     * leaving it drops the track, so hasSource and getVideoUri stop reporting one.
     */
    public void setVideo(boolean video) {
        videoMode = video;
        setRotation(0);

        if (video) {
            setUri(null);
        } else {
            videoInfo = null;
        }
    }

    @Override
    public boolean hasAudio() {
        return audioEnabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Null or an equal track leaves videoChanged as it was, yet the field is still replaced, so
     * null clears it without a reload.
     */
    public void setVideoInfo(VideoTrackInfo videoInfo2) {
        if (videoInfo2 != null && !videoInfo2.equals(videoInfo)) {
            videoChanged = true;
        }
        videoInfo = videoInfo2;
    }

    @Override
    public int getTrimLength() {
        return endTime - startTime;
    }

    /**
     * Start 1000 and end 4000 with scale 2 gives 6000; scale 0 or below returns the plain 3000.
     */
    @Override
    public int getScaledLength() {
        int trimLength = getTrimLength();
        if (scale > 0) {
            trimLength *= scale;
        }
        return trimLength;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public int getCellIndex() {
        return cellIndex;
    }

    @Override
    public void setLayer(int layer2) {
        layer = layer2;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Logger.log("OpenGLOverlay", "load() threadId:" + Thread.currentThread().getId());
        Logger.log("OpenGLOverlay", "isVideo:" + videoMode + " isVideoChanged:" + videoChanged + " isRestoring:" + restoring + " index:" + cellIndex);

        if (videoChanged) {
            if (videoMode && videoInfo != null) {
                int mDuration = videoInfo.durationMs;
                durationMs = mDuration;

                if (!restoring) {
                    setEndTime(mDuration);
                    setStartTime(0);
                }

                audioEnabled = videoInfo.hasAudio;
                this.loaded = false;

                // The long literal makes the product 64-bit, so a large start time cannot overflow
                // int.
                cachedPath = CollageUtils.saveVideoThumbnail(videoInfo.uri, cellIndex, startTime * 1000L, debugLog2);

                // With this at 0, the next applyTrim writes a fresh thumbnail for any nonzero
                // start time.
                lastStartTime = 0;
                if (cachedPath != null && !cachedPath.isEmpty()) {
                    setUri(Uri.fromFile(new File(cachedPath)));
                }

                videoChanged = false;

                if (!restoring) {
                    setPanX(0f);
                    setPanY(0f);
                    setZoom(1f);
                }

            } else {
                // A pending change without a usable track zeroes audio and trim but leaves
                // videoChanged set.
                audioEnabled = false;
                startTime = 0;
                endTime = 0;
            }
        } else {

            // Image mode zeroes audio and trim on every resize, so getTrimLength is 0 for stills.
            if (!videoMode) {
                audioEnabled = false;
                startTime = 0;
                endTime = 0;
            }
        }
        super.onSizeChanged(width, height);
    }


    @Override
    public void setIndex(int index) {
        cellIndex = index;
    }

    @Override
    public int getDurationMs() {
        return durationMs;
    }

    @Override
    public double getDuration() {
        return videoInfo == null ? 0 : videoInfo.frameRate;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public String getCachedPath() {
        return cachedPath;
    }

    @Override
    public void setEndTime(int endTime2) {
        endTime = endTime2;
    }

    @Override
    public int getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(int startTime2) {
        startTime = startTime2;
    }

    @Override
    public boolean hasSource() {
        return getUri() != null || videoInfo != null;
    }

    @Override
    public void setAlpha(float a) {
        alpha = a;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public int getLayer() {
        return layer;
    }

    @Override
    public boolean isVideo() {
        return videoMode;
    }

    @Override
    public void setLoaded(boolean loaded2) {
        loaded = loaded2;
    }

    @Override
    public int getStartTime() {
        return startTime;
    }

    @Override
    public void applyTrim(BaseEditorGLSurfaceView mGLSurfaceView) {
        // Only a moved start time triggers work; changing only the end time does nothing here.
        if (startTime != lastStartTime && videoMode) {
            lastStartTime = startTime;

            String cached = CollageUtils.saveVideoThumbnail(videoInfo.uri, cellIndex, startTime * 1000L, debugLog2);
            // The old file is deleted only once a new one exists, so a failed extraction keeps the
            // previous frame; lastStartTime has already advanced, so that start is not retried.
            if(cached!= null && !cached.isEmpty()) {
                if (cachedPath != null) {
                    new File(cachedPath).delete();
                }
                cachedPath = cached;
                setUri(Uri.fromFile(new File(cachedPath)));
                mGLSurfaceView.queueEvent(() -> reloadVideo());
            }
        }
    }


    @Override
    public void setScale(int scale2) {
        scale = scale2;
    }

    // visible part of the texture in normalized coordinates, clamped to [0, 1]
    public RectF computeTextureRect() {
        RectF textureRect = new RectF();

        // Example: content 1000 by 500, view 500 by 500, zoom 1, maxOffsetX 250 and panX 250 give
        // left 0, width 0.5 and right 0.5.
        textureRect.left = ((maxOffsetX - panX) / zoom) / getContentWidth();
        textureRect.top = ((maxOffsetY - panY) / zoom) / getContentHeight();

        float width = (getViewWidth() / (getContentWidth() * zoom));
        float height = (getViewHeight() / (getContentHeight() * zoom));

        textureRect.right = textureRect.left + width;
        textureRect.bottom = textureRect.top + height;

        //invert
        if (videoMode) {
            // Mirroring keeps the width: with flipX 1 the example becomes left 0.5, right 1.0.
            if (flipX == 1) {
                textureRect.left = 1f - textureRect.right;
                textureRect.right = textureRect.left + (width);
            }
            if (flipY == 1) {
                textureRect.top = 1f - textureRect.bottom;
                textureRect.bottom = textureRect.top + (height);
            }
        }

        // Each edge is clamped on its own, so a window running past an edge is cut short, not
        // shifted inside.
        textureRect.left = Math.max(0f, textureRect.left);
        textureRect.right = Math.min(1f, textureRect.right);
        textureRect.top = Math.max(0f, textureRect.top);
        textureRect.bottom = Math.min(1f, textureRect.bottom);

        return textureRect;

    }

    @Override
    public Uri getVideoUri() {
        return videoInfo != null ? videoInfo.uri : null;
    }

    public boolean isVisible() {
        return visible;
    }


    public void restoreState(CropState cropState, int w, int h) {

        if (cropState == null) {
            return;
        }

        // An enabled state only reloads sizes and keeps the current trim and transform.
        if (cropState.isEnabled()) {

            Logger.log("OpenGLOverlay", "restore part from design, ignore. width:" + getViewWidth() + " height:" + getViewHeight());

            onSizeChanged(w, h);

            setViewSize(getViewWidth(), getViewHeight());

            return;
        }

        // Times are set before onSizeChanged so a pending track gets its thumbnail at the restored
        // start, and the flag stops that call from replacing them.
        restoring = true;

        {
            int startTime2 = cropState.getOutputWidth();
            int endTime2 = cropState.getOutputHeight();

            setStartTime(startTime2);
            setEndTime(endTime2);
            onSizeChanged(w, h);
        }


        {
            // These are written directly rather than through the pan and zoom setters; each value
            // comes from the CropState getter on its line, as alpha from getScale and scale from
            // getLayer.
            panX = cropState.getOffsetX();
            panY = cropState.getOffsetY();
            zoom = (cropState.getZoom());
            offsetX = cropState.getTiltX();
            offsetY = cropState.getTiltY();
            ratioX = cropState.getPerspectiveY();
            ratioY = cropState.getPerspectiveX();

            setAlpha(cropState.getScale());
            setVisible(cropState.isVisible());
            setScale(cropState.getLayer());
            setRotation(cropState.getRotation());

            setFlipX(cropState.isHidden() ? 1f : 0f);
            setFlipY(cropState.isActive() ? 1f : 0f);

            setLoaded(cropState.isSmoothed());

            // Only odd quarter turns swap the content size; otherwise the size from onSizeChanged
            // stays.
            if (cropState.getRotation() % 180 != 0) {
                setContentWidth(getSourceHeight());
                setContentHeight(getSourceWidth());
            }

            needsInit = false;
            resize((int) cropState.getSkewX(), (int) cropState.getSkewY());
        }

        setLayer(cropState.getIndex());

        restoring = false;
    }

}
