package collage.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.effect.Effect;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import app.camera.callback.CameraListener;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import app.overlay.ColorRectOverlay;
import app.overlay2.NamedUriOverlay;
import app.overlay2.UriMediaOverlay;
import gesture.Gesture;
import media.MediaItem;

/**
 * Editor surface: draws its overlays on the GL thread (render mode when dirty), picks and moves
 * them with one- and two-finger gestures, and renders off-screen on request.
 */
public abstract class BaseEditorGLSurfaceView extends Limits
        implements GLSurfaceView.Renderer, Gesture.GestureListener {

    /** Draws into the bound off-screen target of the given size. */
    public interface OffscreenDrawer {
        void draw(int width, int height);
    }

    /** Receives the pixels of an off-screen render (null on failure). */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    protected final StringBuilder log;
    protected CameraListener listener;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected float viewWidth;
    protected float viewHeight;
    protected int maxImageWidth = MAX_IMAGE_SIZE;
    protected int maxImageHeight = MAX_IMAGE_SIZE;
    protected int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    protected ColorRectOverlay backgroundOverlay;
    /** The free overlays (stickers and texts), drawn in list order. */
    protected List<ImageTransformBase> overlays = new CopyOnWriteArrayList<>();
    protected ImageTransformBase selectedOverlay;
    protected ImageTransformBase waterMarkOverlay;
    protected boolean hideSelection;
    /** True until the first frame after a surface creation is drawn. */
    protected boolean needsInit = true;
    protected boolean overlayRotatable = true;
    protected EGLContext sharedEglContext;
    protected Effect effect;
    protected Bitmap drawingBitmap;
    /** 0: gestures act on overlays, 1: touches are ignored. */
    protected int touchMode;

    private boolean captureRequested;
    private boolean pinching;
    /** One finger down that has not moved past the touch slop: its lift is a click. */
    private boolean tapping;
    private Object gestureTarget;
    private float startX, startY, startSpan, startAngle;
    private float startPanX, startPanY, startZoom = 1f, startRadians;

    public BaseEditorGLSurfaceView(Context context, CameraListener listener, StringBuilder log) {
        super(context);
        this.listener = listener;
        this.log = log != null ? log : new StringBuilder();
        setupSurface();
    }

    /** GLES 2 context (sharing sharedEglContext when set), this renderer, render when dirty. */
    protected void setupSurface() {
        setEGLContextClientVersion(2);
        setEGLContextFactory(new GLSurfaceView.EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
                int[] attribs = {0x3098 /* EGL_CONTEXT_CLIENT_VERSION */, 2, EGL10.EGL_NONE};
                EGLContext share = sharedEglContext != null ? sharedEglContext : EGL10.EGL_NO_CONTEXT;
                return egl.eglCreateContext(display, config, share, attribs);
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                egl.eglDestroyContext(display, context);
            }
        });
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setSharedEglContext(EGLContext context) {
        sharedEglContext = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glRenderer = GLES20.glGetString(GLES20.GL_RENDERER);
        needsInit = true;
        onMySurfaceCreated();
        // The host sets itself up for the new surface (once per host).
        listener.onGlSurfaceCreated();
    }

    /** GL objects of the new context; runs on the GL thread. */
    protected void onMySurfaceCreated() {
        if (waterMarkOverlay == null) {
            waterMarkOverlay = createWaterMarkOverlay();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        boolean changed = viewWidth != width || viewHeight != height;
        surfaceWidth = width;
        surfaceHeight = height;
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        onMySurfaceChanged(changed);
        // The surface is ready to draw; changed when its size differs from before.
        listener.onRecordingChanged(changed);
    }

    /** The view size is in viewWidth / viewHeight; changed when it differs from before. */
    protected void onMySurfaceChanged(boolean changed) {
        if (backgroundOverlay != null) {
            backgroundOverlay.setViewSize(viewWidth, viewHeight);
        }
        for (ImageTransformBase overlay : overlays) {
            overlay.setViewSize(viewWidth, viewHeight);
        }
        if (waterMarkOverlay != null) {
            waterMarkOverlay.setViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawFrame();
        drawOverlays();
        needsInit = false;
        if (captureRequested) {
            captureRequested = false;
            listener.onPreviewFrame(readPixels((int) viewWidth, (int) viewHeight));
        }
    }

    /** The content under the overlays. */
    protected void drawFrame() {
        if (backgroundOverlay != null) {
            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            backgroundOverlay.drawContent();
        }
    }

    protected void drawOverlays() {
        drawAllOverlays();
    }

    protected void drawAllOverlays() {
        GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
        for (ImageTransformBase overlay : overlays) {
            overlay.drawContent();
        }
        if (waterMarkOverlay != null) {
            waterMarkOverlay.drawContent();
        }
        if (!hideSelection && selectedOverlay != null) {
            prepareSelection();
        }
    }

    /** Before the selection of selectedOverlay is drawn. */
    protected void prepareSelection() {
    }

    /** Brings the off-screen copy of the selected overlay up to date. */
    protected void syncOffscreenOverlay() {
    }

    /** Redraws after the content changed. */
    protected void refreshFrame() {
        requestRender();
    }

    /** Frees the GL objects of the context; runs on the GL thread. */
    protected void releaseResources() {
    }

    /** The watermark drawn over everything; null for none. */
    protected ImageTransformBase createWaterMarkOverlay() {
        return null;
    }

    public ImageTransformBase getWaterMarkOverlay() {
        return waterMarkOverlay;
    }

    /** Leaves the selection frame out of the frames drawn from now on (e.g. for a capture). */
    public void setHideSelection(boolean hide) {
        hideSelection = hide;
        requestRender();
    }

    public void removeWaterMark() {
        queueEvent(() -> {
            waterMarkOverlay = null;
            requestRender();
        });
    }

    @Override
    public void onPause() {
        queueEvent(this::releaseResources);
        super.onPause();
    }

    @Override
    public void setOperation(MediaItem... operations) {
        refreshFrame();
    }

    @Override
    public void requestToCapture(boolean pbo) {
        captureRequested = true;
        requestRender();
    }

    @Override
    public StringBuilder getLogInfo() {
        return log;
    }

    // ---- overlays ----

    public void setOverlays(List<ImageTransformBase> overlays) {
        this.overlays = new CopyOnWriteArrayList<>(overlays);
    }

    public void addOverlay(ImageTransformBase overlay, boolean select) {
        overlay.setViewSize(viewWidth, viewHeight);
        overlay.setRotatable(overlayRotatable);
        overlays.add(overlay);
        if (select) {
            selectedOverlay = overlay;
            listener.onSegmentAdded(overlay);
        }
        requestRender();
    }

    /** Adds overlay and builds its program and loads its image on the GL thread. */
    public void addAndLoadOverlay(ImageTransformBase overlay, boolean select) {
        queueEvent(() -> {
            ((GlImageOverlay) overlay).reapplyFilters();
            overlay.onSizeChanged((int) viewWidth, (int) viewHeight);
            // The image's size is known now: the scale and tap area follow it.
            overlay.setViewSize(viewWidth, viewHeight);
            requestRender();
        });
        addOverlay(overlay, select);
    }

    /** Adds each file as an overlay; the last one is selected. */
    public void addImageFiles(String[] paths) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                addAndLoadOverlay(new UriMediaOverlay(Uri.fromFile(file), file.exists() ? 0 : 1),
                        i == paths.length - 1);
            }
        }
    }

    public void addOverlays(Uri... uris) {
        if (uris != null) {
            for (int i = 0; i < uris.length; i++) {
                addAndLoadOverlay(new UriMediaOverlay(uris[i], 0), i == uris.length - 1);
            }
        }
    }

    /** A text overlay whose image is the file at path. */
    public void addOverlayFromPath(String text, String path) {
        if (path != null) {
            addAndLoadOverlay(new NamedUriOverlay(Uri.fromFile(new File(path)), text), true);
        }
    }

    public void removeOverlay(ImageTransformBase overlay) {
        overlays.remove(overlay);
        if (overlay == selectedOverlay) {
            selectedOverlay = null;
        }
        listener.onSegmentRemoved(overlay);
        requestRender();
    }

    public void removeStickerOverlay(ImageTransformBase overlay) {
        removeOverlay(overlay);
    }

    public void removeTextOverlay(ImageTransformBase overlay) {
        removeOverlay(overlay);
    }

    public int getStickerCount() {
        return overlays.size();
    }

    public void swapOverlays(int i, int j) {
        Collections.swap(overlays, i, j);
        requestRender();
    }

    /** Gives the selected overlay a new image. */
    public void setCurrentOverlayUri(Uri uri) {
        if (selectedOverlay != null) {
            selectedOverlay.setUri(uri);
            if (selectedOverlay instanceof GlImageOverlay) {
                ((GlImageOverlay) selectedOverlay).setImageLoaded(false);
            }
            requestRender();
        }
    }

    public ImageTransformBase getSelectedOverlay() {
        return selectedOverlay;
    }

    public void clearSelection() {
        selectedOverlay = null;
        listener.onSegmentUpdated(null);
        requestRender();
    }

    public void setEnableOverlayRotate(boolean rotatable) {
        overlayRotatable = rotatable;
        for (ImageTransformBase overlay : overlays) {
            overlay.setRotatable(rotatable);
        }
    }

    /** Switches between moving overlays and ignoring touches. */
    public void cycleTouchMode() {
        touchMode = (touchMode + 1) % 2;
    }

    /** The topmost overlay of list under the event, or null. */
    public ImageTransformBase findOverlayAt(List<ImageTransformBase> list, Gesture.GestureEvent event) {
        for (int i = list.size() - 1; i >= 0; i--) {
            ImageTransformBase overlay = list.get(i);
            if (overlay != null && overlay.isPointInside(
                    event.getX() - viewWidth / 2, event.getY() - viewHeight / 2)) {
                return overlay;
            }
        }
        return null;
    }

    /** Moves overlay to the end of list, so it is drawn last and hit first. */
    public void moveToTop(List<ImageTransformBase> list, ImageTransformBase overlay) {
        if (list.remove(overlay)) {
            list.add(overlay);
        }
    }

    // ---- background, effects, drawing layer ----

    /** A background from item, or the solid color when item is null. */
    public void setBackground(MediaItem item, int color) {
        queueEvent(() -> {
            if (backgroundOverlay != null) {
                if (item != null) {
                    backgroundOverlay.setFilterList(item);
                } else {
                    backgroundOverlay.setColor(color);
                }
            }
            requestRender();
        });
    }

    /** Previews effect; commitEffect keeps it, cancelEffect drops it. */
    public void setEffect(Effect effect) {
        queueEvent(() -> {
            releaseEffect();
            this.effect = effect;
            requestRender();
        });
    }

    public void applyEffectToCurrent(Effect effect) {
        setEffect(effect);
    }

    public void cancelEffect() {
        queueEvent(() -> {
            releaseEffect();
            requestRender();
        });
    }

    public void commitEffect() {
        queueEvent(() -> {
            effect = null;
            requestRender();
        });
    }

    private void releaseEffect() {
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }

    public void setDrawingBitmap(Bitmap bitmap) {
        drawingBitmap = bitmap;
        requestRender();
    }

    public void loadDrawing(Bitmap bitmap) {
        setDrawingBitmap(bitmap);
    }

    public void clearDrawing() {
        setDrawingBitmap(null);
    }

    // ---- off-screen render ----

    /**
     * On the GL thread: binds a width x height framebuffer, lets drawer draw into it, reads it back
     * and hands the bitmap to callback.
     */
    public void renderOffscreen(int width, int height, OffscreenDrawer drawer, BitmapCallback callback) {
        queueEvent(() -> {
            int[] fbo = new int[1];
            int[] tex = new int[1];
            GLES20.glGenFramebuffers(1, fbo, 0);
            GLES20.glGenTextures(1, tex, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, tex[0], 0);
            Bitmap bitmap = null;
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                drawer.draw(width, height);
                bitmap = readPixels(width, height);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteTextures(1, tex, 0);
            GLES20.glDeleteFramebuffers(1, fbo, 0);
            GLES20.glViewport(0, 0, (int) viewWidth, (int) viewHeight);
            callback.onBitmap(bitmap);
        });
    }

    /** The bound framebuffer's pixels, rows flipped to top-down. */
    private Bitmap readPixels(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap flipped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        flipped.copyPixelsFromBuffer(buffer);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.preScale(1, -1);
        Bitmap bitmap = Bitmap.createBitmap(flipped, 0, 0, width, height, m, false);
        if (bitmap != flipped) {
            flipped.recycle();
        }
        return bitmap;
    }

    // ---- gestures ----

    /** Default pick: the topmost free overlay under the event, moved to the top. */
    @Override
    public Object selectOverlay(Gesture.GestureEvent event) {
        ImageTransformBase overlay = findOverlayAt(overlays, event);
        if (overlays.size() > 1 && overlay != null) {
            moveToTop(overlays, overlay);
        }
        if (overlay != selectedOverlay) {
            selectedOverlay = overlay;
            listener.onSegmentUpdated(overlay);
            requestRender();
        }
        return overlay;
    }

    /** Moves, zooms and turns an ImageTransformBase; state 2 while pinching, 1 while dragging. */
    @Override
    public boolean onGestureEvent(Object overlay, Gesture.PointerEvent pointerEvent,
                                  Gesture.GestureEvent gestureEvent) {
        if (overlay instanceof ImageTransformBase) {
            return ((ImageTransformBase) overlay).applyGestureEvent(
                    pointerEvent, pinching ? 2 : 0, pinching ? 2 : 1);
        }
        return false;
    }

    /**
     * Turns touches into gesture events: the pick on the first finger, then for each move the
     * picked overlay's start pan plus the finger offset in pixels (x, y), the new zoom in
     * touchMajor while pinching, the start zoom in touchMinor, the start angle plus the turn of
     * the two fingers, and the offset from the gesture start (deltaX, deltaY). A one-finger tap
     * that stays within the touch slop is a click (performClick), as in View's own onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchMode != 0) {
            return false;
        }
        int count = e.getPointerCount();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                tapping = true;
                gestureTarget = selectOverlay(new Gesture.GestureEvent(e.getX(), e.getY(), count));
                startGesture(e, -1);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = count >= 2;
                tapping = false;
                startGesture(e, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = count - 1 >= 2;
                startGesture(e, e.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - startX, e.getY() - startY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    tapping = false;
                }
                if (gestureTarget != null) {
                    float x = focusX(e, -1);
                    float y = focusY(e, -1);
                    float dx = x - startX;
                    float dy = y - startY;
                    float zoom = startZoom;
                    float angle = startRadians;
                    if (pinching && count >= 2 && startSpan > 0) {
                        zoom = startZoom * span(e) / startSpan;
                        angle = startRadians + (angle(e) - startAngle);
                    }
                    Gesture.PointerEvent pointerEvent = new Gesture.PointerEvent(
                            startPanX + dx, startPanY + dy, zoom, startZoom, angle, dx, dy);
                    if (onGestureEvent(gestureTarget, pointerEvent,
                            new Gesture.GestureEvent(x, y, count))) {
                        requestRender();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    performClick();
                }
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                gestureTarget = null;
                pinching = false;
                requestRender();
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    /** Takes the current fingers (without skip) and the target's transform as the new start. */
    private void startGesture(MotionEvent e, int skip) {
        startX = focusX(e, skip);
        startY = focusY(e, skip);
        if (pinching) {
            startSpan = span(e);
            startAngle = angle(e);
        }
        if (gestureTarget instanceof ImageTransformBase) {
            ImageTransformBase o = (ImageTransformBase) gestureTarget;
            startPanX = o.getPanX();
            startPanY = o.getPanY();
            startZoom = o.getZoom();
            startRadians = o.getRadians();
        }
    }

    private static float focusX(MotionEvent e, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                sum += e.getX(i);
                n++;
            }
        }
        return n > 0 ? sum / n : e.getX();
    }

    private static float focusY(MotionEvent e, int skip) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                sum += e.getY(i);
                n++;
            }
        }
        return n > 0 ? sum / n : e.getY();
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
    }
}
