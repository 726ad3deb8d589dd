package collage.base;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.callback.CameraListener;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import app.overlay.BlurredOverlay;
import app.overlay.BorderFilter;
import app.overlay.ColorRectOverlay;
import app.overlay3.OpenGLOverlay;
import gesture.Gesture.GestureEvent;
import gesture.Gesture.PointerEvent;
import media.MediaItem;

/**
 * Collage editor surface: overlays holds the cell overlays, touchOverlays the free ones
 * (stickers, texts) drawn above them; background fills the view and transform draws the
 * selection border.
 */
public abstract class BaseEditorView extends BaseEditorGLSurfaceView {

    protected List<ImageTransformBase> touchOverlays = new CopyOnWriteArrayList<>();
    protected GlImageOverlay firstOverlay;
    protected ColorRectOverlay background;
    protected ImageTransformBase transform;
    protected int sourceWidth;
    protected int sourceHeight;
    protected float borderWidth;
    protected float borderRadius;
    protected float defaultBorderWidth;
    protected int strokeWidth = 4;
    protected List blurBgOps = new ArrayList();

    public BaseEditorView(Context context, CameraListener listener, StringBuilder log) {
        super(context, listener, log);
    }

    @Override
    protected void onMySurfaceCreated() {
        super.onMySurfaceCreated();
        onSurfaceCreated();
    }

    /** Creates the background and the selection border; subclasses add their renderers. */
    protected void onSurfaceCreated() {
        if (background != null) {
            // A later surface has a new GL context (it is not kept over a pause), so the ids the
            // cells and layers hold are gone; as OverlayGlView re-initialises its overlays, each
            // takes a new program (cells first forget the old ids of the filter textures, which
            // slots share), the cells load again on the next layout and the layers here.
            for (ImageTransformBase overlay : overlays) {
                ((GlImageOverlay) overlay).clearTextures();
                ((GlImageOverlay) overlay).reapplyFilters();
                ((GlImageOverlay) overlay).setImageLoaded(false);
            }
            for (ImageTransformBase overlay : touchOverlays) {
                ((GlImageOverlay) overlay).reapplyFilters();
                overlay.onSizeChanged((int) viewWidth, (int) viewHeight);
            }
        }
        background = new BlurredOverlay();
        background.reapplyFilters();
        transform = new BorderFilter();
        ((BorderFilter) transform).reapplyFilters();
    }

    @Override
    protected void onMySurfaceChanged(boolean changed) {
        onSizeChanged((int) viewWidth, (int) viewHeight);
        onSurfaceChanged(changed);
    }

    /** The view got width x height. */
    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // The cells' photos are decoded for the size they are shown at.
        sourceWidth = width;
        sourceHeight = height;
    }

    public void onSurfaceChanged(boolean changed) {
        if (background != null) {
            background.setViewSize(viewWidth, viewHeight);
        }
        for (ImageTransformBase overlay : touchOverlays) {
            overlay.setViewSize(viewWidth, viewHeight);
        }
        onLayoutChanged(changed);
        requestRender();
    }

    /** Loads the cells that have no image yet and sizes them after the view or the layout changed. */
    protected void onLayoutChanged(boolean changed) {
        for (ImageTransformBase overlay : overlays) {
            if (!((GlImageOverlay) overlay).isImageLoaded()) {
                ((GlImageOverlay) overlay).reapplyFilters();
                overlay.onSizeChanged(sourceWidth, sourceHeight);
            }
            overlay.setViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    protected void drawOverlays() {
        onDrawFrame();
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        for (ImageTransformBase overlay : touchOverlays) {
            overlay.drawContent();
        }
    }

    /** Draws the background and the cells. */
    protected void onDrawFrame() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        if (background != null) {
            background.drawContent();
        }
        for (ImageTransformBase overlay : overlays) {
            overlay.drawContent();
        }
    }

    /** Puts uris into the cells that have no image. */
    public void fillEmptyOverlays(Uri[] uris) {
        addOverlays(uris);
    }

    public List<ImageTransformBase> getOverlays() {
        return overlays;
    }

    public void setSelectedOverlay(ImageTransformBase overlay) {
        selectedOverlay = overlay;
    }

    /** A blurred background from each cell photo loaded so far. */
    public List getBlurBgOps() {
        blurBgOps.clear();
        for (ImageTransformBase overlay : overlays) {
            if (overlay instanceof OpenGLOverlay && ((OpenGLOverlay) overlay).getThumbnail() != null) {
                blurBgOps.add(((OpenGLOverlay) overlay).getThumbnail());
            }
        }
        return blurBgOps;
    }

    public int getNumOfEmptyOverlays() {
        int count = 0;
        for (ImageTransformBase overlay : overlays) {
            if (overlay.getUri() == null) {
                count++;
            }
        }
        return count;
    }

    /** True while no cell holds a photo, so leaving loses nothing. */
    public boolean isEditable() {
        return getNumOfEmptyOverlays() == overlays.size();
    }

    public boolean isFull() {
        return getNumOfEmptyOverlays() <= 0;
    }

    /** The selected cell's rect, or null. */
    public RectF getViewPort() {
        return null;
    }

    // ---- free overlays ----

    @Override
    public void setOverlays(List<ImageTransformBase> overlays) {
        touchOverlays = overlays;
    }

    @Override
    public void addOverlay(ImageTransformBase overlay, boolean select) {
        overlay.setViewSize(viewWidth, viewHeight);
        overlay.setRotatable(overlayRotatable);
        touchOverlays.add(overlay);
        if (select) {
            selectedOverlay = overlay;
            listener.onSegmentAdded(overlay);
            // The editor shows its menu and handles once the queued load has sized it.
            queueEvent(() -> listener.onSegmentUpdated(overlay));
        }
        requestRender();
    }

    @Override
    public void removeOverlay(ImageTransformBase overlay) {
        touchOverlays.remove(overlay);
        if (overlay == selectedOverlay) {
            selectedOverlay = null;
        }
        listener.onSegmentRemoved(overlay);
        requestRender();
    }

    @Override
    public int getStickerCount() {
        return touchOverlays.size();
    }

    @Override
    public void setEnableOverlayRotate(boolean rotatable) {
        overlayRotatable = rotatable;
        for (ImageTransformBase overlay : touchOverlays) {
            overlay.setRotatable(rotatable);
        }
    }

    // ---- selection and gestures ----

    @Override
    public Object selectOverlay(GestureEvent event) {
        return findOverlayAt(event);
    }

    /** Picks the free overlay under the event (moved to the top), else what hitTest finds. */
    public ImageTransformBase findOverlayAt(GestureEvent event) {
        ImageTransformBase overlay = findOverlayAt(touchOverlays, event);
        if (touchOverlays.size() > 1 && overlay != null) {
            moveToTop(touchOverlays, overlay);
        }
        overlay = hitTest(overlay, event);
        if (overlay != selectedOverlay) {
            selectedOverlay = overlay;
            listener.onSegmentUpdated(overlay);
            requestRender();
        }
        return overlay;
    }

    /** overlay is the free overlay hit, or null; returns the overlay the gesture acts on. */
    protected ImageTransformBase hitTest(ImageTransformBase overlay, GestureEvent event) {
        return overlay;
    }

    @Override
    public boolean onGestureEvent(Object overlay, PointerEvent pointerEvent, GestureEvent gestureEvent) {
        return onOverlayGesture((ImageTransformBase) overlay, pointerEvent, gestureEvent);
    }

    public boolean onOverlayGesture(ImageTransformBase overlay, PointerEvent pointerEvent,
                                    GestureEvent gestureEvent) {
        boolean handled = super.onGestureEvent(overlay, pointerEvent, gestureEvent);
        requestRender();
        return handled;
    }

    public void deselectOverlay() {
        selectedOverlay = null;
        listener.onSegmentUpdated(null);
        requestRender();
    }

    /** Before the surface pauses. */
    public void onEditorPause() {
        selectedOverlay = null;
    }

    @Override
    public void onPause() {
        onEditorPause();
        super.onPause();
    }

    // ---- look ----

    /** The background from imageOp, or the solid color when imageOp is null. */
    public void setImageOperation(MediaItem imageOp, int color) {
        setBackground(imageOp, color);
    }

    @Override
    public void setBackground(MediaItem item, int color) {
        queueEvent(() -> {
            if (background != null) {
                if (item != null) {
                    background.setFilterList(item);
                } else {
                    background.setColor(color);
                }
            }
            requestRender();
        });
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        requestRender();
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        requestRender();
    }
}
