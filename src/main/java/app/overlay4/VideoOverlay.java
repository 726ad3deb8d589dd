/*
 * Lets a frame overlay stand for a video clip, shown as a still thumbnail with a trim window.
 * setVideoInfo only marks a new track as pending. The next onSizeChanged loads it, filling
 * duration, audio and a full-clip trim, writing a thumbnail at the start time and showing it as
 * the base image. applyTrim swaps the thumbnail when the start time moves and queues a reload on
 * the surface view. restoreState refills trim, transform and flags from a CropState while a
 * restoring flag stops onSizeChanged from resetting them, and computeTextureRect turns pan, zoom,
 * center and flips into a clamped texture window.
 */
package app.overlay4;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;

import app.overlay3.FrameOverlay;

import app.collage.CollageUtils;

import collage.base.BaseEditorGLSurfaceView;

import app.media3.VideoTrackInfo;

import crop.CropState;

import logging.Logger;

public class VideoOverlay extends FrameOverlay implements Overlay {

    private int cellIndex;
    private boolean videoMode;
    private VideoTrackInfo videoInfo;
    private int durationMs;
    private boolean audioEnabled;
    private float alpha;
    private String cachedPath;
    private int startTime;
    private int endTime;
    private boolean loaded;
    private int scale;
    /**
     * Set only while restoreState runs; onSizeChanged then keeps the restored trim, pan and zoom.
     */
    private boolean restoring;
    private boolean visible;
    private int layer;
    private int lastStartTime;
    private boolean videoChanged;

    /**
     * index goes to the frame base class. cellIndex is kept separately and passed to
     * saveVideoThumbnail.
     */
    public VideoOverlay(Context context, Uri uri, int index, int cellIndex) {
        super(context, 0, uri, index);
        this.cellIndex = cellIndex;
        alpha = 1f;
        visible = true;
        thumbnailEnabled = false;
        zoomEnabled = true;
    }

    /**
     * The fixed 800 by 800 reload comes first, so the rotation swap that follows sets the content
     * size last, before the view size is re-applied.
     */
    private void reloadVideo() {

        onSizeChanged(800, 800);
        swapSizeIfRotated();

        setViewSize(getViewWidth(), getViewHeight());
    }

    /**
     * At rotation 90 or 270, width and height trade places: a 1280 by 720 source gives 720 by 1280
     * content.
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

    @Override
    public boolean hasAudio() {
        return audioEnabled;
    }

    /**
     * Rotation is reset on every switch; video mode clears the image URI until a thumbnail exists,
     * and image mode drops the track.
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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * No reload is flagged for null or an equal track, though null still clears the stored one.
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
     * A scale of 3 on a 2000 trim gives 6000; a zero or negative scale leaves 2000.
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

    /**
     * Handles a pending track here, on the next size change, and always passes the size on to the
     * base class last.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        Logger.log("OpenGLOverlay", "load() threadId:" + Thread.currentThread().getId());
        Logger.log("OpenGLOverlay", "isVideo:" + videoMode + " isVideoChanged:" + videoChanged + " isRestoring:" + restoring + " index:" + cellIndex);

        if (videoChanged) {
            if (videoMode && videoInfo != null) {
                int mDuration = videoInfo.durationMs;
                durationMs = mDuration;

                // A fresh load sets the trim to the whole clip; during a restore the times set by
                // restoreState are kept.
                if (!restoring) {
                    setEndTime(mDuration);
                    setStartTime(0);
                }

                audioEnabled = videoInfo.hasAudio;
                this.loaded = false;

                // The frame is taken at startTime times 1000 as a long, so during a restore it
                // matches the restored start.
                cachedPath = CollageUtils.saveVideoThumbnail(videoInfo.uri, cellIndex, startTime * 1000L, debugLog2);

                lastStartTime = 0;
                // A null or empty path leaves the base URI as it was, which is null after
                // setVideo(true).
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
                audioEnabled = false;
                startTime = 0;
                endTime = 0;
            }
        } else {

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
        if (startTime != lastStartTime && videoMode) {
            lastStartTime = startTime;
            // The cast keeps the multiplication in long arithmetic, so start times above about 2.1
            // million do not overflow.
            String mCachedVideo = CollageUtils.saveVideoThumbnail(videoInfo.uri, cellIndex, (long) startTime * 1000L, debugLog2);

            if(mCachedVideo != null && !mCachedVideo.equals("")) {

                // Deleting the old file only after a new path arrives keeps the last frame when
                // extraction fails; lastStartTime has already moved, so that start is not retried.
                if (cachedPath != null) {
                    new File(cachedPath).delete();
                }
                cachedPath = mCachedVideo;
                setUri(Uri.fromFile(new File(cachedPath)));
                mGLSurfaceView.queueEvent(() -> reloadVideo());
            }
        }
    }


    @Override
    public void setScale(int scale2) {
        scale = scale2;
    }

    @Override
    public Uri getVideoUri() {
        return videoInfo.uri;
    }

    // visible part of the texture in normalized coordinates, clamped to [0, 1]
    public RectF computeTextureRect() {
        RectF textureRect = new RectF();

        // The base center is added to the offset, and contentWidth2 and contentHeight2 set the
        // extent: content 1000 by 500, zoom 2, maxOffsetX 500, panX 0, centerX 0 and contentWidth2
        // 500 give left 0.25, width 0.25 and right 0.5.
        textureRect.left = ((maxOffsetX - panX + centerX) / zoom) / getContentWidth();
        textureRect.top = ((maxOffsetY - panY +  centerY) / zoom) / getContentHeight();

        float width = (contentWidth2 /  (getContentWidth() * zoom));
        float height = (contentHeight2 / (getContentHeight() * zoom));

        textureRect.right = textureRect.left + width;
        textureRect.bottom = textureRect.top + height;

        //invert
        if (videoMode) {
            // In video mode a flip mirrors the window but keeps its size: the example becomes left
            // 0.5, right 0.75.
            if (flipX == 1) {
                textureRect.left = 1f - textureRect.right;
                textureRect.right = textureRect.left + (width);
            }
            if (flipY == 1) {
                textureRect.top = 1f - textureRect.bottom;
                textureRect.bottom = textureRect.top + (height);
            }
        }


        // This is logged before clamping, so the logged edges can lie outside 0 to 1.
        Logger.log("OpenGLOverlay", "oCenterX:" + centerX + " oCenterY:" + centerY + " dW:" + maxOffsetX + " dH:" + maxOffsetY +
                " baseScale:" + zoom + " vpWidth:" + contentWidth2 + " vpHeight:" + contentHeight2 + " imgW:" + getContentWidth() +
                " imgH: centerX:" + panX + " centerY:" + panY  +  " left:" + textureRect.left + " top:" + textureRect.top + " right:" + textureRect.right + " bottom:" + textureRect.bottom +
                getContentHeight() + " url:" + getUri());

        // Clamping each edge alone can shrink the window instead of moving it.
        textureRect.left = Math.max(0f, textureRect.left);
        textureRect.right = Math.min(1f, textureRect.right);
        textureRect.top = Math.max(0f, textureRect.top);
        textureRect.bottom = Math.min(1f, textureRect.bottom);

        return textureRect;

    }


    public boolean isVisible() {
        return visible;
    }


    public void restoreState(CropState cropState, int w, int h) {

        if (cropState == null) {
            return;
        }

        // An enabled state only reloads sizes; trim and transform stay as they are.
        if (cropState.isEnabled()) {

            Logger.log("OpenGLOverlay", "restore part from design, ignore. width:" + getViewWidth() + " height:" + getViewHeight());

            onSizeChanged(w, h);

            setViewSize(getViewWidth(), getViewHeight());

            return;
        }

        // Trim times go in before onSizeChanged so a pending track's thumbnail uses the restored
        // start, and the flag stops them being reset.
        restoring = true;

        {
            int startTime2 = cropState.getOutputWidth();
            int endTime2 = cropState.getOutputHeight();

            setStartTime(startTime2);
            setEndTime(endTime2);

            onSizeChanged(w, h);
        }


        {
            // These fields are assigned directly, bypassing the pan and zoom setters, and each
            // comes from the CropState getter on its line, as alpha from getScale, scale from
            // getLayer and layer from getIndex.
            panX = cropState.getOffsetX();
            panY = cropState.getOffsetY();
            zoom = cropState.getZoom();
            offsetX = cropState.getTiltX();
            offsetY = cropState.getTiltY();
            ratioX = cropState.getPerspectiveY();
            ratioY = cropState.getPerspectiveX();

            minScale = cropState.getZoom();

            setAlpha(cropState.getScale());
            setVisible(cropState.isVisible());
            setScale(cropState.getLayer());
            setRotation(cropState.getRotation());

            setFlipX(cropState.isHidden() ? 1f : 0f);
            setFlipY(cropState.isActive() ? 1f : 0f);

            setLoaded(cropState.isSmoothed());

            if (cropState.getRotation() % 180 != 0) {
                setContentWidth(getSourceHeight());
                setContentHeight(getSourceWidth());
            }

            needsInit = false;
            positioned = true;
            // The view size is applied again after the transform, flags and content size are in
            // place.
            setViewSize(getViewWidth(), getViewHeight());
            setLayer(cropState.getIndex());
        }

        restoring = false;
    }

}
