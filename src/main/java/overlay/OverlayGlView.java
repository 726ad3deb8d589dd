/*
 * Renders a collage on GL: a background layer, then one video overlay per cell of a CellSplitView
 * layout, each in its own viewport. Five OesTextureRenderer overlays are built on the first
 * surface creation and kept on later ones, and cell i is drawn by overlay i. For the blurred
 * background, baseOverlay is drawn into the 150x150 framebuffer of offscreenTarget, whose texture
 * feeds backgroundOverlay. Edit callbacks flip, rotate or relay out one overlay, or all of them
 * when the layer is negative. Work that loads textures goes through queueEvent to the GL thread.
 */
package overlay;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;

import app.fuzzy.CellSplitView;
import app.fuzzy.PatchLayout12;

import app.render.gl.BaseGlRenderer;
import app.render.gl.OesTextureRenderer;

import app.filter.GaussianBlurFilter;

import app.overlay.AlphaRotateFilter;
import app.overlay.BlurredOverlay;
import app.overlay.TaggedImageFilter;

import app.overlay2.GifOverlay;

import app.media2.Angles;

import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;

import app.texture.TextureFrameListener;

import app.draft.DraftUtils;

import model.EditProject;
import media.PlayerOptions;
import media.MediaItem;

import gesture.Gesture;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class OverlayGlView extends BaseGlRenderer {
    /**
     * Raw list of OesTextureRenderer instances indexed by cell. It stays empty until
     * onMySurfaceCreated first runs.
     */
    private final List videoOverlays = new ArrayList();
    // drawn into the blur framebuffer to build the blurred background
    private OesTextureRenderer baseOverlay;
    /**
     * Starts at 0, which matches no branch of setBackgroundType and keeps the blur pass in
     * onRenderReady off.
     */
    private int backgroundType;
    /**
     * Either 0 or 1, handed to each overlay's setScaleType. setLayout picks 0 for a single cell
     * and 1 otherwise, and onTrimEnd toggles it.
     */
    private int drawMode = 0;
    private CellSplitView layout;
    private GaussianBlurFilter offscreenTarget;

    public OverlayGlView(Context context, TextureFrameListener listener, StringBuilder status) {
        super(context, listener, status);
        PatchLayout12 layout = new PatchLayout12();
        layout.setBorderWidth(0);
        this.layout = layout;
    }

    private OesTextureRenderer createOverlay() {
        OesTextureRenderer filter = new OesTextureRenderer();

        // The scale type must be set before reapplyFilters so the new renderer starts in the current
        // draw mode.
        filter.setScaleType(drawMode);
        filter.reapplyFilters();

        return filter;
    }

    /**
     * Runs on the GL thread via applyEffects. DraftUtils.applyDraft gets the base class overlays
     * list and the current view size.
     */
    private void applyTextures(List textures, PlayerOptions playerOptions) {
        DraftUtils.applyDraft(
                this, textures, overlays, playerOptions,
                viewWidth, viewHeight
        );
    }

    private void setOverlayBitmap(MediaItem selectedItem, int layer, int rotation) {
        if (selectedItem != null) {
            // A negative layer gives every video overlay the rotation and item; otherwise only the
            // overlay at that index gets them.
            if (layer < 0) {
                for (ImageTransformBase filter : (List<ImageTransformBase>) videoOverlays) {
                    ((OesTextureRenderer) filter).setRotation2(rotation);
                    ((OesTextureRenderer) filter).setFilterList(selectedItem);
                }
            } else {
                ((OesTextureRenderer) videoOverlays.get(layer)).setRotation2(rotation);
                ((OesTextureRenderer) videoOverlays.get(layer)).setFilterList(selectedItem);
            }

            ((TextureFrameListener) listener).release();
        }

        // Runs even when selectedItem is null. This balances the onBusyStarted issued by
        // queueOverlayUpdate.
        listener.onBusyFinished();
    }

    private void setBackgroundTexture(Object video) {
        backgroundOverlay.setFilterList((MediaItem) video);
    }

    /**
     * Sizes one overlay from its cell, using bounds.right and bounds.bottom as fractions of the
     * view width and height. For example, 0.5 and 0.5 on a 1080x1080 view give 540x540. Only a
     * square result makes the overlay rotatable, and resetRender follows the new size.
     */
    private void layoutOverlay(int layer) {
        RectF bounds = layout.getCellBounds(layer);
        ImageTransformBase overlay = (ImageTransformBase) videoOverlays.get(layer);

        overlay.setScaleType(drawMode);

        int totalHeight = (int) (viewHeight * bounds.bottom);
        int totalWidth = (int) (viewWidth * bounds.right);

        overlay.setViewHeight(totalHeight);
        overlay.setViewWidth(totalWidth);

        overlay.setRotatable(totalHeight == totalWidth);
        ((OesTextureRenderer) overlay).resetRender();
    }

    @Override
    protected void onMySurfaceCreated() {
        offscreenTarget = new GaussianBlurFilter(20);
        offscreenTarget.reapplyFilters();
        offscreenTarget.allocateBuffers();

        backgroundOverlay = new BlurredOverlay();
        backgroundOverlay.reapplyFilters();
        backgroundOverlay.setOutputTextureId(offscreenTarget.getTexture());
        ((BlurredOverlay) backgroundOverlay).setBaseScale(1);

        backgroundOverlay.setMixMode(0.5f);

        // On later surface creations the existing overlay objects, and every field they hold, are
        // kept; only reapplyFilters is called on them.
        if (videoOverlays.isEmpty()) {
            for (int i = 0; i < 5; i++) {
                videoOverlays.add(createOverlay());
            }
        } else {
            for (ImageTransformBase videoOverlay : (List<ImageTransformBase>) videoOverlays) {
                ((GlImageOverlay) videoOverlay).reapplyFilters();
            }
        }

        OesTextureRenderer baseOverlay = this.baseOverlay;

        if (baseOverlay == null) {
            this.baseOverlay = baseOverlay = createOverlay();
            // Scale type 1 and the 150x150 size match the 150x150 viewport onRenderReady uses for
            // the blur framebuffer.
            baseOverlay.setScaleType(1);
            this.baseOverlay.setViewSize(150, 150);
        } else {
            baseOverlay.reapplyFilters();
        }

        super.onMySurfaceCreated();
    }

    @Override
    protected void releaseResources() {
        for (ImageTransformBase videoOverlay : (List<ImageTransformBase>) videoOverlays) {
            ((GlImageOverlay) videoOverlay).clearTextures();
        }

        super.releaseResources();
    }

    @Override
    protected GlImageOverlay createMediaSource(Uri videoUri, int effectId) {
        String path = videoUri.toString();

        if (path.endsWith(".gif") && path.contains("/gify")) {
            return new GifOverlay(videoUri);
        }

        return super.createMediaSource(videoUri, effectId);
    }

    @Override
    protected ImageTransformBase createEffectOverlay(Gesture.GestureEvent event) {
        // Touch points become view fractions, so x 540 on a 1080-wide view gives 0.5. A negative
        // index means no cell was hit, and null is returned.
        int index = layout.indexAt(event.getX() / viewWidth, event.getY() / viewHeight);

        if (index >= 0) {
            return ((ImageTransformBase) videoOverlays.get(index));
        }

        return null;
    }

    @Override
    public void onTrimStart(int layer) {
        // baseOverlay flips too when every overlay is targeted or the layout has one cell. If one
        // cell of several is targeted, only that overlay flips.
        if (getLayoutCount() == 1 || layer < 0) {
            baseOverlay.flipHorizontal();
        }

        if (layer < 0) {
            for (ImageTransformBase videoOverlay : (List<ImageTransformBase>) videoOverlays) {
                videoOverlay.flipHorizontal();
            }
        } else {
            ((ImageTransformBase) videoOverlays.get(layer)).flipHorizontal();
        }

        super.onTrimStart(layer);
    }

    @Override
    public void onTrimEnd(int layer) {
        // Toggles between 0 and 1, then relays out the cells so each one picks up the new scale
        // type. A negative layer relays out every cell.
        drawMode = drawMode == 0 ? 1 : 0;

        if (layer < 0) {
            for (int i = 0; i < layout.getCellCount(); i++) {
                layoutOverlay(i);
            }
        } else {
            layoutOverlay(layer);
        }

        super.onTrimEnd(layer);
    }

    @Override
    public void onSpeedChanged(int layer) {
        // Same rule as onTrimStart, using flipVertical.
        if (getLayoutCount() == 1 || layer < 0) {
            baseOverlay.flipVertical();
        }

        if (layer < 0) {
            for (ImageTransformBase videoOverlay : (List<ImageTransformBase>) videoOverlays) {
                videoOverlay.flipVertical();
            }
        } else {
            ((ImageTransformBase) videoOverlays.get(layer)).flipVertical();
        }

        super.onSpeedChanged(layer);
    }

    @Override
    public void applyEffects(final EditProject media, final List texturePool) {
        // media must be a PlayerOptions. It and texturePool are captured for the queued call on
        // the GL thread.
        final PlayerOptions reference = (PlayerOptions) media;

        queueEvent(() -> OverlayGlView.this.applyTextures(texturePool, reference));
    }

    @Override
    public void onVolumeChanged(int layer) {
        // Same rule as onTrimStart, using rotateRight.
        if (getLayoutCount() == 1 || layer < 0) {
            baseOverlay.rotateRight();
        }

        if (layer < 0) {
            for (ImageTransformBase videoOverlay : (List<ImageTransformBase>) videoOverlays) {
                videoOverlay.rotateRight();
            }
        } else {
            ((ImageTransformBase) videoOverlays.get(layer)).rotateRight();
        }

        super.onVolumeChanged(layer);
    }

    @Override
    protected void updateTexture(SurfaceTexture surfaceTexture) {
        super.updateTexture(surfaceTexture);

        // baseOverlay and every video overlay copy the same transform into their own matrices. A
        // null texture leaves them unchanged.
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(baseOverlay.getStMatrix());

            for (ImageTransformBase filterId : (List<ImageTransformBase>) videoOverlays) {
                surfaceTexture.getTransformMatrix(((OesTextureRenderer) filterId).getStMatrix());
            }
        }
    }

    @Override
    public void setOverlayPosition(float deltaX, float deltaY) {
        for (ImageTransformBase filter : (List<ImageTransformBase>) videoOverlays) {
            float angle = Angles.degreesToRadians(filter.getRotation());
            filter.setContentWidth((float) (deltaX * Math.abs(Math.cos(angle)) + deltaY * Math.abs(Math.sin(angle))));
            filter.setContentHeight((float) (deltaX * Math.abs(Math.sin(angle)) + deltaY * Math.abs(Math.cos(angle))));

            filter.setSourceWidth(deltaX);
            filter.setSourceHeight(deltaY);

            ((OesTextureRenderer) filter).resetRender();
        }

        baseOverlay.setSourceWidth(deltaX);
        baseOverlay.setSourceHeight(deltaY);

        // baseOverlay only keeps or swaps the sides. A multiple of 180 keeps them, and any other
        // rotation swaps them.
        if (baseOverlay.getRotation() % 180 == 0) {
            baseOverlay.setContentWidth(deltaX);
            baseOverlay.setContentHeight(deltaY);
        } else {
            baseOverlay.setContentWidth(deltaY);
            baseOverlay.setContentHeight(deltaX);
        }

        baseOverlay.resetRender();
    }

    public void queueOverlayUpdate(int index, int displayRotation, final MediaItem remoteUri) {
        // Paired with onBusyFinished at the end of setOverlayBitmap, which runs later on the GL thread.
        listener.onBusyStarted();

        // The arguments are reordered for setOverlayBitmap: index becomes the layer, and a
        // negative value targets every overlay.
        queueEvent(() -> OverlayGlView.this.setOverlayBitmap(remoteUri, index, displayRotation));
    }

    public void setBackgroundType(int backgroundType, final Object modelSource) {
        this.backgroundType = backgroundType;
        Logger.log("CmGLSV", "updateBg() bgType:" + backgroundType);

        // 4: blurred background, 1: solid color, 2 and 3: background texture
        if (backgroundType == 4) {
            // Type 4 runs on the calling thread, not queued. Here, as for type 1, modelSource must
            // be an Integer.
            offscreenTarget.setSigma((Integer) modelSource);
            Logger.log("CmGLSV", "loadOpTextures updateBg:" + offscreenTarget.getTexture());

            backgroundOverlay.clearTextures();

            backgroundOverlay.setMixMode(0.5f);
            backgroundOverlay.setBaseScale(1);
            backgroundOverlay.setOutputTextureId(offscreenTarget.getTexture());
        } else if (backgroundType == 3) {
            // Types 3 and 2 do the same thing: they set base scale 0 and queue the texture load. A
            // value outside 1 to 4 only updates backgroundType.
            backgroundOverlay.setBaseScale(0);

            queueEvent(() -> {
                setBackgroundTexture(modelSource);
            });
        } else if (backgroundType == 1) {
            backgroundOverlay.setColor((Integer) modelSource);
        } else if (backgroundType == 2) {
            backgroundOverlay.setBaseScale(0);

            queueEvent(() -> {
                setBackgroundTexture(modelSource);
            });
        }
    }

    /**
     * rectF must be a CellSplitView. Its cells are sorted before overlays are laid out by index,
     * so overlay i follows the sorted order.
     */
    public void setLayout(final MediaItem rectF) {
        int i;

        layout = (CellSplitView) rectF;
        layout.setViewSize(viewWidth, viewHeight);
        layout.sortCells();

        // This replaces any draw mode onTrimEnd set.
        if (layout.getCellCount() == 1) {
            drawMode = 0;
            layout.setBorderWidth(0);
        } else {
            layout.setBorderWidth(0.02f);
            drawMode = 1;
        }

        for (i = 0; i < layout.getCellCount(); i++) {
            layoutOverlay(i);
        }

        ((TextureFrameListener) listener).release();
    }

    @Override
    protected void drawAllOverlays() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        for (ImageTransformBase filter : (List<ImageTransformBase>) overlays) {
            if (filter != null) {
                // A GifOverlay is not drawn here; it only selects the frame for the listener's
                // timestamp, and it is skipped without a listener.
                if (filter instanceof GifOverlay) {
                    if (listener != null) {
                        ((GifOverlay) filter).selectFrame(((TextureFrameListener) listener).getTimestamp());
                    }
                } else {
                    filter.drawContent();
                }
            }
        }

        // Once initialised, a selected TaggedImageFilter or AlphaRotateFilter is synced offscreen
        // and passed to onSegmentRemoved each time this runs.
        if (!needsInit) {
            if (selectedOverlay != null) {
                if (selectedOverlay instanceof TaggedImageFilter ||
                        selectedOverlay instanceof AlphaRotateFilter) {
                    syncOffscreenOverlay();
                    listener.onSegmentRemoved(selectedOverlay);
                }
            }
        }
    }

    public int getDrawMode() {
        return drawMode;
    }

    public int getLayoutCount() {
        return layout.getCellCount();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<ImageTransformBase> getVideoOverlays() {
        return videoOverlays;
    }

    @Override
    protected void onRenderReady() {
        // The blur pass runs only for type 4 and is skipped for a single cell in draw mode 1.
        // baseOverlay draws into the 150x150 framebuffer, then offscreenTarget draws there.
        if (backgroundType == 4 &&
                (drawMode == 0 || layout.getCellCount() > 1)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, offscreenTarget.getFramebuffer());

            GLES20.glViewport(0, 0, (int) (150), (int) (150));

            baseOverlay.drawContent();
            offscreenTarget.drawContent();
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        backgroundOverlay.drawContent();

        for (int i = 0; i < layout.getCellCount(); i++) {
            int y;
            int x;
            float width;
            float height;
            RectF rect = layout.getCellBounds(i);

            // rect.right and rect.bottom act as width and height fractions, not edges. A rect of
            // (0.5, 0, 0.5, 1) on a 1080x1920 view gives a 540x1920 viewport at x 540.
            width = rect.right * viewWidth;
            height = rect.bottom * viewHeight;
            x = (int) (rect.left * viewWidth);
            y = (int) (rect.top * viewHeight);

            if (width <= 0 || height <= 0) {
                continue;
            }

            // resetCropRect keeps this cell's crop out of later background draws.
            if (layout.isIndexMovable(i)) {
                RectF mRect = layout.getNormalizedBounds(i);
                GLES20.glViewport(
                        (int) (mRect.left * viewWidth),
                        (int) (mRect.top * viewHeight),
                        (int) (mRect.right * viewWidth),
                        (int) (mRect.bottom * viewHeight)
                );

                backgroundOverlay.setCropRect(mRect);
                backgroundOverlay.drawContent();

                backgroundOverlay.resetCropRect();
            }

            GLES20.glViewport(x, y, (int) width, (int) height);
            ((ImageTransformBase) videoOverlays.get(i)).drawContent();
        }
    }

    @Override
    public void onMySurfaceChanged(boolean changed) {
        super.onMySurfaceChanged(changed);
        // After the base class resize, this restores the blur source size, then reruns setLayout.
        // That resizes, sorts and relays out every cell.
        baseOverlay.setViewSize(150, 150);
        layout.setViewSize(viewWidth, viewHeight);
        setLayout(layout);
    }
}
