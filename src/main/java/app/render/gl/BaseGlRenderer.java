/*
 * Runs a GL surface view that feeds camera-style external frames to a frame processor and draws
 * overlays on top. When the surface is created, it makes a texture, binds it as an external OES
 * texture, wraps it in a SurfaceTexture and attaches that to the processor. Each new frame is
 * forwarded to the processor and triggers a render request. drawOverlays then latches the frame
 * and calls the subclass's onRenderReady. Most editing callbacks (trim, speed, volume, operation,
 * refresh, selection change) end in frameProcessor.release(). On pause, a GL-thread task tears the
 * SurfaceTexture down and stops the processor, and the next surface creation rebuilds it.
 */
package app.render.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.audio.VideoUtils;

import app.overlay2.NamedUriOverlay;
import app.overlay2.SimpleOverlay;
import app.overlay2.UriMediaOverlay;

import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;

import app.texture.TextureFrameListener;

import collage.base.BaseEditorGLSurfaceView;

import gesture.Gesture.GestureEvent;
import gesture.Gesture.GestureListener;

import gl.GlUtil;

import logging.Logger;

import media.MediaItem;

import model.EditProject;

import java.io.File;
import java.util.List;

public abstract class BaseGlRenderer extends BaseEditorGLSurfaceView implements
        SurfaceTexture.OnFrameAvailableListener, GestureListener {

    /**
     * Created on the GL thread in onMySurfaceCreated and set back to null in releaseSurface, so it
     * is null between a pause and the next surface creation.
     */
    protected SurfaceTexture surfaceTexture;
    /** The processor this renderer was made with (the base keeps it only as listener). */
    protected final TextureFrameListener frameProcessor;

    public BaseGlRenderer(@NonNull Context context, TextureFrameListener processor, StringBuilder ex) {
        super(context, processor, ex);
        frameProcessor = processor;
        // Starts the surface size at the default display's pixel size. A dimension reported as 0
        // falls back to 512, so a 1080x0 report becomes 1080x512.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        surfaceWidth = metrics.widthPixels;
        surfaceHeight = metrics.heightPixels;
        if (surfaceWidth == 0) {
            surfaceWidth = 512;
        }
        if (surfaceHeight == 0) {
            surfaceHeight = 512;
        }
    }

    @Override
    protected void onMySurfaceCreated() {
        Logger.log("CmGLSV", "onMySurfaceCreated() Start");
        super.onMySurfaceCreated();
        // The texture is created and bound before the SurfaceTexture wraps its id. The processor
        // is attached before this renderer registers as frame listener, so forwarded frames reach
        // a processor that already holds the texture.
        int textureId = GlUtil.createTexture(textureTarget);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        frameProcessor.attachTexture(surfaceTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    /**
     * Default source factory, overridable by subclasses. addImageFiles passes 0 as the flag for
     * files that exist and 1 for paths with no file.
     */
    protected GlImageOverlay createMediaSource(Uri uri, int sourceFlag) {
        return new UriMediaOverlay(uri, sourceFlag);
    }

    protected abstract ImageTransformBase createEffectOverlay(GestureEvent event);

    /**
     * Trim, speed and volume changes ignore their argument here and only release the processor.
     */
    public void onTrimStart(int msec) {
        frameProcessor.release();
    }

    public void onTrimEnd(int msec) {
        frameProcessor.release();
    }

    public void onSpeedChanged(int value) {
        frameProcessor.release();
    }

    abstract public void applyEffects(EditProject project, List effects);

    public void onVolumeChanged(int value) {
        frameProcessor.release();
    }

    /**
     * Null-safe because surfaceTexture is null after releaseSurface, so a draw after pause skips
     * the latch instead of failing.
     */
    protected void updateTexture(SurfaceTexture surface) {
        if (surface != null) {
            surface.updateTexImage();
        }
    }

    public abstract void setOverlayPosition(float x, float y);

    /**
     * A null path is ignored. Otherwise the file URI is wrapped in a NamedUriOverlay with an empty
     * name and passed on with true as the second argument.
     */
    public void loadFile(String path) {
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            addAndLoadOverlay(new NamedUriOverlay(uri, ""), true);
        }
    }

    @Override
    protected ImageTransformBase createWaterMarkOverlay() {
        return new SimpleOverlay();
    }

    @Override
    protected void drawOverlays() {
        // Latching the frame and calling onRenderReady happen under the renderer's own monitor,
        // and in that order, so the subclass draws the frame just latched.
        synchronized (this) {
            updateTexture(surfaceTexture);
            onRenderReady();
        }
    }

    @Override
    public void addImageFiles(String[] paths) {
        // A null array is ignored and an empty one adds nothing. The second argument is true only
        // for the last path, so three paths give false, false, true.
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                File imageFile = new File(paths[i]);
                Uri uri = Uri.fromFile(imageFile);
                GlImageOverlay source = this.createMediaSource(uri, imageFile.exists() ? 0 : 1);
                addAndLoadOverlay(source, i == paths.length - 1);
            }
        }
    }

    public List<UriMediaOverlay> getStickerOverlays() {
        return VideoUtils.filterPhotoItems(overlays);
    }

    public List<NamedUriOverlay> getTextOverlays() {
        return VideoUtils.filterVideoItems(overlays);
    }

    @Override
    public ImageTransformBase selectOverlay(GestureEvent event) {
        ImageTransformBase overlay = this.findOverlayAt(overlays, event);

        if (overlays.size() > 1 && overlay != null) {
            moveToTop(overlays, overlay);
        }

        if (overlay == null) {
            overlay = createEffectOverlay(event);
        }

        if (overlay != selectedOverlay) {
            selectedOverlay = overlay;
            frameProcessor.onSegmentUpdated(selectedOverlay);
            frameProcessor.release();
        }
        return selectedOverlay;
    }

    protected abstract void onRenderReady();

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        frameProcessor.onFrameAvailable(surface);
        requestRender();
    }

    @Override
    public void onPause() {
        queueEvent(() -> BaseGlRenderer.this.releaseSurface()
        );
        super.onPause();
    }

    private void releaseSurface() {
        // The listener is cleared before release so no further frame callbacks reach this
        // renderer. The processor is stopped even when the surface was already null.
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        frameProcessor.stop();
    }

    @Override
    public void setOperation(MediaItem... items) {
        frameProcessor.release();
    }

    @Override
    protected void setupSurface() {
        super.setupSurface();
        // The EGL context is not kept across pause, so the texture and SurfaceTexture are built
        // again in onMySurfaceCreated on resume.
        setPreserveEGLContextOnPause(false);
    }

    @Override
    protected void refreshFrame() {
        frameProcessor.release();
    }
}
