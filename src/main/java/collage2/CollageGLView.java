/*
 * Renders a collage editor on OpenGL. The layout draws its cells into an ALPHA_8 mask bitmap. That
 * bitmap is copied into hitBuffer for touch hit testing and handed to maskRenderer, which
 * onDrawFrame uses to write per-cell stencil ids before filling each cell with its FrameOverlay.
 * Slot i in overlays maps to layout cell i and stencil id i + 1, and stencil 10 marks the
 * selection border. Most layout, border and selection changes reach the mask through queueEvent
 * jobs that rebuild or redraw it. Selection comes from findOverlayAt and tap gestures, and
 * deselectOverlay remembers the last slot for applyPendingImage.
 */
package collage2;

import shape.CollageLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import app.overlay3.FrameOverlay;
import app.overlay3.OpenGLOverlay;
import app.overlay3.StencilMaskOverlay;
import app.overlay.ColorRectOverlay;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import app.camera.callback.CameraListener;
import collage.base.BaseEditorView;
import logging.Logger;
import gesture.Gesture;
import media.MediaItem;

public class CollageGLView extends BaseEditorView {

    /**
     * Source of cell shapes and bounds, where layout cell i pairs with overlays entry i. While it
     * is null, rebuildCollage does nothing and maskCount keeps its last value.
     */
    protected CollageLayout layout;
    protected ColorRectOverlay background;
    /**
     * Draws maskBitmap in onDrawFrame's stencil passes; it is handed the bitmap and sizes again
     * after every mask rebuild or redraw.
     */
    protected StencilMaskOverlay maskRenderer;
    /**
     * One byte per mask pixel, row-major, copied from the ALPHA_8 mask in rebuildCollage; only
     * indexAt reads it.
     */
    private ByteBuffer hitBuffer;
    /**
     * Cell count from the layout, set by rebuildCollage; at 0 onDrawFrame stops after setting the
     * viewport and clear color.
     */
    protected int maskCount;
    /**
     * Set when findOverlayAt hits the already selected FrameOverlay, and cleared when the
     * selection changes or a tap deselects.
     */
    private boolean pendingSelection;
    /**
     * selectedIndex saved by deselectOverlay, which is -1 if nothing was selected; it is the
     * target slot for applyPendingImage and applyPendingImageFirst and stays 0 until the first
     * deselect.
     */
    private int pendingIndex;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new TapListener());

    /**
     * Selected cell or -1; while set, mask redraws add the layout's stroke for this cell and
     * onDrawFrame paints the red border.
     */
    protected int selectedIndex = -1;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * Transform currently applied to maskCanvas by applyBorderTransform, reset to identity
     * whenever rebuildCollage makes a new canvas.
     */
    private float offsetY = 0, offsetX = 0;
    private float scale = 1f;
    /**
     * Fixed at 1, so every pixel-size conversion in this class leaves values unchanged.
     */
    private final float density = 1f;


    public CollageGLView(Context ctx, CameraListener view, StringBuilder r) {
        super(ctx, view, r);
        // Starting corner radius as a fraction, 5 / 100 = 0.05, pushed into the layout on each
        // rebuild.
        borderRadius = 5f / 100f;
    }

    /** onDrawFrame confines each shape with stencil ids: RGB 888, depth 16 and 8 stencil bits. */
    @Override
    protected void setupSurface() {
        setEGLConfigChooser(8, 8, 8, 0, 16, 8);
        super.setupSurface();
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {

            Logger.debug("CmGLSV", "onDoubleTap() selectedOverlay:" + selectedOverlay);

            if (selectedOverlay != null) {

                if (selectedOverlay instanceof OpenGLOverlay) {
                    ((OpenGLOverlay) selectedOverlay).toggleZoom(CollageGLView.this);
                    return true;
                }
            }

            return super.onDoubleTap(e);

        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = indexAt((int) e.getX(), (int) e.getY());


            // Deselects only for a tap on the selected cell after findOverlayAt has armed
            // pendingSelection on that same cell, so the tap that first selects a cell never
            // deselects it.
            if (index == selectedIndex && pendingSelection) {
                // SECOND TAP → DESELECT
                if (selectedOverlay != null && selectedOverlay instanceof OpenGLOverlay) {
                    ((OpenGLOverlay) selectedOverlay).deselect();
                }
                deselectOverlay();
                requestRender();
                pendingSelection = false;
                listener.onSegmentUpdated(null);
            }

            return true;
        }
    }

    // Maps a touch point to a slot index using the alpha mask (-1 = none, -2 = outside).
    private int indexAt(int x, int y) {
        int px = (int) (x * density);
        int py = (int) (y * density);

        // Row-major offset with one byte per pixel: at width 1080, point (10, 2) gives 10 + 2 *
        // 1080 = 2170.
        int pos = (int) (px + py * viewWidth * density);
        if (hitBuffer != null && pos < hitBuffer.limit()) {

            // A mask byte of n marks slot n-1, so a zero byte returns -1 (no slot). This matches
            // the stencil id i standing for slot i-1 in drawScene. Until rebuildCollage has
            // created hitBuffer, every point counts as outside.
            return (hitBuffer.get(pos) & 0xFF) - 1;
        }
        return -2;
    }

    /**
     * Insets the mask by half the border fraction on each side and shrinks it by 1 - borderWidth.
     * Canvas transforms accumulate, so it applies only the change from the stored offsetX, offsetY
     * and scale, then records the new values. Example: width 0.1 on a 1000 x 800 view from
     * identity gives translate (50, 40) and scale 0.9.
     */
    private void applyBorderTransform(float newBorderWidth) {
        float newOffsetX = ((newBorderWidth * viewWidth) / 2f) * density;
        float newOffsetY = ((newBorderWidth * viewHeight) / 2f) * density;
        float newScale = 1f - newBorderWidth;

        maskCanvas.translate(newOffsetX - offsetX, newOffsetY - offsetY);

        // Calculate scale difference
        float scaleDiff = newScale / scale;
        maskCanvas.scale(scaleDiff, scaleDiff);

        offsetX = newOffsetX;
        offsetY = newOffsetY;
        scale = newScale;
    }

    /**
     * Defers redrawMask through queueEvent instead of running it in the caller.
     */
    private void queueMaskUpdate() {
        queueEvent(this::redrawMask);
    }

    /**
     * Redraws the layout onto the existing canvas, keeping its border transform, and adds the
     * selected cell's stroke if there is one. hitBuffer is not refreshed here, so hit tests keep
     * the copy from the last rebuildCollage.
     */
    private void redrawMask() {

        int w1 = (int) (viewWidth * density);
        int h1 = (int) (viewHeight * density);

        layout.draw(maskCanvas);

        if (selectedIndex != -1) {
            int radius = (int) (strokeWidth * density);
            layout.drawStroke(maskCanvas, selectedIndex, radius);
        }


        // The renderer gets the mask size for the bitmap but the view size for onSizeChanged; with
        // density 1 these are equal.
        maskRenderer.setViewSize(w1, h1);
        maskRenderer.setMaskBitmap(maskBitmap);
        maskRenderer.onSizeChanged((int) viewWidth, (int) viewHeight);
    }

    /**
     * The second argument to rebuildCollage is always false, so the layout is not resized here
     * because setLayout has already sized it. positionChange only decides whether overlays
     * recenter.
     */
    private void refreshCollage(boolean isResize, boolean positionChange) {
        rebuildCollage(isResize, false);
        updateOverlayStates(positionChange);
    }

    /**
     * Pushes the current border width and radius into the layout and redraws the mask under the
     * canvas transform as it stands; setBorderWidth moves that transform first. Unlike redrawMask,
     * it draws no selection stroke.
     */
    private void updateBorderAndRender() {

        int w1 = (int) (viewWidth * density);
        int h1 = (int) (viewHeight * density);

        layout.setBorderWidth(borderWidth);
        layout.setBorderRadius(borderRadius);

        layout.draw(maskCanvas);

        maskRenderer.setViewSize(w1, h1);
        maskRenderer.setMaskBitmap(maskBitmap);
        maskRenderer.onSizeChanged((int) viewWidth, (int) viewHeight);

        requestRender();
    }

    /**
     * Full mask rebuild: a new bitmap and canvas, the border transform from scratch, the layout
     * and selection stroke, a pixel copy into hitBuffer, then maskRenderer and maskCount updates.
     * It is synchronized on this view and is reached both directly from onSizeChanged and through
     * queued jobs.
     */
    private synchronized void rebuildCollage(boolean isResize, boolean isPositionChanged) {

        int w1 = (int) ((viewWidth) * density);
        int h1 = (int) ((viewHeight) * density);


        if (layout != null) {
            layout.setBorderWidth(borderWidth);
            layout.setBorderRadius(borderRadius);
            if (isPositionChanged) {
                layout.setSize(w1, h1);
            }

            Logger.debug("CmGLSV", "setCollage() width:" + w1 + " height:" + h1 + " sizeMayChange:" + isResize);

            // The old bitmap is recycled before it is replaced; createBitmap throws if the view
            // width or height is still 0.
            if (maskBitmap != null) maskBitmap.recycle();

            // ALPHA_8 stores one byte per pixel, which is what the w1 * h1 hitBuffer and indexAt's
            // byte offsets assume.
            maskBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ALPHA_8);
            maskBitmap.setHasAlpha(true);
            maskCanvas = new Canvas(maskBitmap);

            // The new canvas starts untransformed, so the stored transform must return to identity
            // before applyBorderTransform computes its deltas.
            offsetY = 0;
            offsetX = 0;
            scale = 1f;

            // Apply border transform
            applyBorderTransform(borderWidth);

            layout.draw(maskCanvas);
            if (selectedIndex != -1) {
                layout.drawStroke(maskCanvas, selectedIndex, strokeWidth);
            }
            // clear() rewinds position to 0 and limit to capacity so the copy refills from the
            // start; a resize or first build allocates a buffer sized for the new mask instead.
            if (hitBuffer != null && !isResize) {
                hitBuffer.clear();
            } else {
                hitBuffer = ByteBuffer.allocate(w1 * h1);
            }
            // The copy moves position to the end, but indexAt reads by absolute index and checks
            // limit, which stays at capacity.
            maskBitmap.copyPixelsToBuffer(hitBuffer);


            maskRenderer.setViewSize(w1, h1);
            maskRenderer.setMaskBitmap(maskBitmap);
            maskRenderer.onSizeChanged(w1, h1);
            // Sets how many stencil id passes onDrawFrame makes.
            maskCount = layout.getCellCount();
        }
    }


    public void setLayout(CollageLayout l, boolean forceResize) {
        // A new layout instance or a forced resize makes the queued refresh recenter every
        // overlay.
        boolean forceCollage = forceResize || layout != l;
        layout = l;

        int w1 = (int) ((viewWidth) * density);
        int h1 = (int) ((viewHeight) * density);

        // The layout is sized at once in the caller; the mask rebuild and overlay fitting follow
        // in the queued job.
        l.setSize(w1, h1);
        queueEvent(() -> refreshCollage(forceResize, forceCollage));
    }


    @Override
    protected void onSurfaceCreated() {
        // Both helper overlays are created before super.onSurfaceCreated runs, and again for each
        // new surface.
        maskRenderer = new StencilMaskOverlay();
        maskRenderer.reapplyFilters();

        background = new ColorRectOverlay();
        background.reapplyFilters();

        super.onSurfaceCreated();
    }

    @Override
    public void addOverlays(Uri... uris) {
        // A null array is ignored; each Uri becomes a FrameOverlay appended after existing ones,
        // so its list position is its cell index.
        if (uris != null)
            for (Uri uri : uris) {
                FrameOverlay image = new FrameOverlay(getContext(), 0, uri, 0);
                overlays.add(image);
            }
    }

    @Override
    protected void onDrawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        GLES20.glClearColor(0.25f, 0.25f, 0.25f, 1f); // app background

        // With no cells the frame ends here, before any background or stencil drawing.
        if (maskCount == 0) return;

        // The picked background is the base's; this class's background is the cells' fill.
        super.background.drawContent();

        final int GL_STENCIL_TEST = 0x0B90;

        GLES20.glEnable(GL_STENCIL_TEST);
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

        // Color and depth writes are off, so the next passes write only stencil values.
        GLES20.glColorMask(false, false, false, false);
        GLES20.glDepthMask(false);
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);

        // ---- Stencil mask ----
        for (int i = 1; i <= maskCount; i++) {
            // Pass i writes stencil value i wherever maskRenderer draws with threshold i / 256,
            // for example 3 / 256 for id 3; with GL_ALWAYS and GL_REPLACE, later passes overwrite
            // earlier ids where they draw.
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
            maskRenderer.setThreshold(i * 1f / 256f);
            maskRenderer.drawContent();
        }

        if (selectedIndex != -1 && !hideSelection) {
            // The selection stroke is tagged last with id 10 and threshold 10 / 256, so it
            // replaces cell ids wherever it is drawn.
            int selectedStencil = 10;
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, selectedStencil, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
            maskRenderer.setThreshold(10f / 256f);
            maskRenderer.drawContent();      // border shape
        }

        // ---- Draw background + content ----
        GLES20.glColorMask(true, true, true, true);
        GLES20.glDepthMask(true);

        // GL_EQUAL on each id limits drawing to that cell, and KEEP leaves the ids intact for the
        // border pass.
        for (int i = 1; i <= maskCount; i++) {
            GLES20.glStencilFunc(GLES20.GL_EQUAL, i, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);

            // Default background once per stencil ID
            background.setColor(Color.GRAY);
            // Every cell gets a gray fill first, so a cell with no overlay entry still shows gray.
            background.drawContent();

            int idx = i - 1;
            // Cells past the end of overlays stay gray, and an overlay without a source shows only
            // its frame color.
            if (idx < overlays.size()) {
                FrameOverlay ov = (FrameOverlay) overlays.get(idx);

                // New background per overlay
                background.setColor(ov.getFrameColor());
                background.drawContent();

                if (ov.hasSource()) {
                    ov.drawContent();
                    // The hook runs while the stencil test still limits drawing to this cell.
                    onDrawOverlay(ov);
                }
            }
        }

        // ---- Selection border ----
        if (selectedIndex != -1 && !hideSelection) {
            int selectedStencil = 10;
            // The red fill lands only where id 10 was written, and it is drawn after all content
            // so the border sits on top.
            GLES20.glStencilFunc(GLES20.GL_EQUAL, selectedStencil, 0xFFFFFFFF);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            background.setColor(Color.RED); // selection color
            background.drawContent();      // border shape
        }

        GLES20.glDisable(GL_STENCIL_TEST);
    }

    /**
     * Empty hook called after each cell's overlay is drawn, with drawing still clipped to that
     * cell; subclasses can override it.
     */
    protected void onDrawOverlay(FrameOverlay overlay) {

    }

    /**
     * Reselects the slot saved in pendingIndex, resets its loaded and positioned flags, assigns
     * the uri and notifies the listener. A pendingIndex of -1 or one past the list does nothing.
     */
    public void applyPendingImage(Uri uri) {

        if (pendingIndex >= 0 && pendingIndex < overlays.size()) {
            selectedIndex = pendingIndex;

            selectedOverlay = (ImageTransformBase) overlays.get(selectedIndex);
            if (selectedOverlay != null) {
                ((GlImageOverlay) selectedOverlay).setImageLoaded(false);
                ((FrameOverlay) selectedOverlay).setPositioned(false);
                selectedOverlay.setUri(uri);

                listener.onSegmentUpdated(selectedOverlay);
            }
        }
    }

    /**
     * Same as applyPendingImage except that the uri is set before the loaded and positioned flags
     * are reset.
     */
    public void applyPendingImageFirst(Uri uri) {

        if (pendingIndex >= 0 && pendingIndex < overlays.size()) {
            selectedIndex = pendingIndex;

            selectedOverlay = (ImageTransformBase) overlays.get(selectedIndex);
            if (selectedOverlay != null) {
                selectedOverlay.setUri(uri);
                ((GlImageOverlay) selectedOverlay).setImageLoaded(false);
                ((FrameOverlay) selectedOverlay).setPositioned(false);
                listener.onSegmentUpdated(selectedOverlay);
            }
        }
    }


    /**
     * Hands uris out in list order, one to each overlay whose uri is null, and drops any left
     * over; slots [set, empty, empty] with one uri fill only slot 1. The selected slot is then
     * reported whether or not it changed.
     */
    @Override
    public void fillEmptyOverlays(Uri... uris) {
        int i = 0;

        for (ImageTransformBase image : (List<ImageTransformBase>) overlays) {
            if (image.getUri() == null && i < uris.length) {
                image.setUri(uris[i]);
                ((GlImageOverlay) image).setImageLoaded(false);
                ((FrameOverlay) image).setPositioned(false);
                i++;
            }
        }

        if (selectedIndex != -1) {
            ImageTransformBase selectedSlot = (ImageTransformBase) overlays.get(selectedIndex);
            listener.onSegmentUpdated(selectedSlot);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Setting the new size again undoes any change super made to viewWidth/viewHeight, so the
        // second rebuild uses the size passed to this call.
        viewWidth = width;
        viewHeight = height;

        // A resize rebuild reallocates hitBuffer and resizes the layout.
        rebuildCollage(true, true);
        super.onSizeChanged(width, height);
        viewWidth = width;
        viewHeight = height;
        rebuildCollage(true, true);
    }

    /**
     * Fits overlay i into layout cell i's bounds, setting recenter from positionChange before each
     * fit.
     */
    public void updateOverlayStates(boolean positionChange) {
        if (layout != null) {
            for (int i = 0; i < overlays.size(); i++) {
                FrameOverlay overlay = (FrameOverlay) overlays.get(i);
                overlay.setRecenter(positionChange);
                overlay.fitToRect(layout.getBounds(i), density);
            }
        }
    }

    /**
     * Counts slots whose uri is null, the same test fillEmptyOverlays uses.
     */
    @Override
    public int getNumOfEmptyOverlays() {
        int i = 0;


        for (ImageTransformBase base : (List<ImageTransformBase>) overlays) {
            if (base.getUri() == null) {
                i++;
            }
        }

        return i;
    }

    /**
     * Bounds of the selected cell, or null when no valid cell is selected.
     */
    @Override
    public RectF getViewPort() {
        if (selectedIndex >= 0 && selectedIndex < overlays.size()) {
            return layout.getBounds(selectedIndex);
        }
        return null;
    }

    /**
     * Checks touchOverlays first, moves a hit to the top when there are several, and clears the
     * cell selection on such a hit. Otherwise the mask picks a cell, and -1, -2 or an index with
     * no overlay clears the selection. Each selectedIndex change queues a mask redraw so the
     * stroke follows.
     */
    @Override
    public ImageTransformBase findOverlayAt(Gesture.GestureEvent e) {
        ImageTransformBase o = findOverlayAt(touchOverlays, e);

        if (this.touchOverlays.size() > 1 && o != null) {
            moveToTop(touchOverlays, o);
        }

        if (o == null) {

            int index = indexAt((int) e.getX(), (int) e.getY());

            if (index >= 0 && index < overlays.size()) {
                o = (ImageTransformBase) overlays.get(index);

                if (selectedIndex != index) {
                    selectedIndex = index;
                    queueMaskUpdate();
                    requestRender();
                }
            } else {
                if (selectedIndex != -1) {

                    selectedIndex = -1;
                    queueMaskUpdate();
                    requestRender();
                }

            }
        } else {
            if (selectedIndex != -1) {
                selectedIndex = -1;
                queueMaskUpdate();
                requestRender();
            }
        }

        // A new target deselects the previous OpenGLOverlay and tags a FrameOverlay with the
        // current selectedIndex through setFrameType. It also resets pendingSelection so the next
        // single tap cannot deselect the new target.
        if (o != selectedOverlay) {
            if (selectedOverlay instanceof OpenGLOverlay) {
                ((OpenGLOverlay) selectedOverlay).deselect();
            }
            selectedOverlay = o;
            if (selectedOverlay instanceof FrameOverlay) {
                ((FrameOverlay) selectedOverlay).setFrameType(selectedIndex);
            }

            listener.onSegmentUpdated(selectedOverlay);
            requestRender();
            pendingSelection = false;
            return o;
        } else {
            // Tapping the already selected slot arms the deselect on the next single tap
            if (selectedOverlay != null && selectedOverlay instanceof FrameOverlay)
                pendingSelection = true;
        }

        return o;
    }

    /**
     * After the swap, the overlay that was at fromSlot becomes selectedOverlay at toSlot, and the
     * cell selection moves there only if a cell was selected. Both overlays are marked
     * unpositioned and every overlay is refitted without recentering. Out-of-range slots make
     * Collections.swap throw IndexOutOfBoundsException.
     */
    @Override
    public void swapOverlays(int fromSlot, int toSlot) {
        Collections.swap(overlays, fromSlot, toSlot);

        selectedOverlay = ((ImageTransformBase) overlays.get(toSlot));
        if (selectedIndex != -1) {
            selectedIndex = toSlot;
            queueMaskUpdate();
            requestRender();
        }

        FrameOverlay from = (FrameOverlay) overlays.get(fromSlot);
        FrameOverlay to = (FrameOverlay) overlays.get(toSlot);

        from.setPositioned(false);
        to.setPositioned(false);

        updateOverlayStates(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On finger lift with an OpenGLOverlay selected, every overlay animates back to its
        // minimum scale, and each entry is cast to OpenGLOverlay.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Animate scales back to min when finger is lifted
            if (selectedOverlay instanceof OpenGLOverlay) {
                Logger.debug("CmGLSV", "selectedOverlay up");

                for (ImageTransformBase overlayBase : (List<ImageTransformBase>) overlays) {
                    OpenGLOverlay overlay = (OpenGLOverlay) overlayBase;
                    overlay.animateToMinScale(this);
                }
            }
        }
        // super sees the event only when the gesture detector reports it unhandled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void setBorderRadius(float sX) {
        borderRadius = sX;
        // The field changes now; the layout and mask pick it up in the queued job.
        queueEvent(this::updateBorderAndRender);
    }

    @Override
    public void setBorderWidth(float newBorderWidth) {
        // The field is set at once, and the queued job moves the canvas transform to the new
        // width; before the first rebuild there is no canvas to move.
        borderWidth = newBorderWidth;
        queueEvent(() -> {
            if (maskCanvas != null) applyBorderTransform(newBorderWidth);
            updateBorderAndRender();
        });
    }

    @Override
    public void setEnableOverlayRotate(boolean enabled) {
        // Only touchOverlays get the new setting; collage slot overlays are left as they are.
        this.overlayRotatable = enabled;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) touchOverlays) {
            overlay.setRotatable(enabled);
        }
    }

    @Override
    public void setOperation(MediaItem... operations) {
        Logger.debug("CmGLSV", " setOperation: ");
        // Busy is signalled before the job is queued, and applyOperations ends it.
        listener.onBusyStarted();
        queueEvent(() -> applyOperations(operations));
    }

    /**
     * Slot 0 takes the full filter list and provides the texture map that every later slot shares,
     * so it must be handled first, as the loop does. With no overlays this only renders and ends
     * the busy state.
     */
    private void applyOperations(MediaItem[] operations) {
        for (int i = 0; i < overlays.size(); i++) {
            GlImageOverlay overlay = (GlImageOverlay) overlays.get(i);
            if (i == 0) {
                overlay.setFilterList(operations);
            } else {
                overlay.setFilters(false, operations);
                overlay.setTextureMap(((GlImageOverlay) overlays.get(0)).getTextureMap());
            }
        }
        requestRender();
        listener.onBusyFinished();

    }

    @Override
    public void deselectOverlay() {
        // The slot is saved before it is cleared so applyPendingImage can fill the slot just
        // deselected; with nothing selected the saved value is -1.
        pendingIndex = selectedIndex;
        if (selectedIndex != -1) {
            selectedIndex = -1;
            queueMaskUpdate();
        }
        super.deselectOverlay();
    }
}
