package glview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.base.Prefs;
import app.camera.callback.CameraListener;
import app.gl.GlImageOverlay;
import media.MediaItem;
import app.render.gl.OesTextureRenderer;

/**
 * Camera preview surface: the camera writes into surfaceTexture (an OES texture), each frame is
 * drawn by onDrawFrame on the GL thread.
 */
public abstract class BaseGlSurfaceView extends GLSurfaceView
        implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    protected final CameraListener listener;
    protected final StringBuilder log;
    protected SurfaceTexture surfaceTexture;
    /** The camera of Prefs.getCameraId, previewing into surfaceTexture while the surface exists. */
    protected Camera camera;
    protected int textureId;
    /** Rotation of the overlay, in radians. */
    protected float radians;
    protected float viewWidth;
    protected float viewHeight;
    protected OesTextureRenderer cameraFilter;
    protected GlImageOverlay overlayFilter;
    /** Filters of overlayFilter; kept for an overlay created after they were set. */
    private MediaItem[] operation;

    public BaseGlSurfaceView(Context context, CameraListener listener, StringBuilder log) {
        super(context);
        this.listener = listener;
        this.log = log;
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onInit();
    }

    /**
     * Creates the camera texture, opens the camera previewing into it, and creates its drawer;
     * subclasses create overlayFilter first.
     */
    protected void onInit() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        try {
            camera = Camera.open(Prefs.peek().getCameraId());
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            handleError(e);
        }
        cameraFilter = new OesTextureRenderer();
        cameraFilter.reapplyFilters();
        if (overlayFilter != null && operation != null) {
            overlayFilter.setFilterList(operation);
        }
    }

    /** Sets the filters of the overlay drawn over the camera image, on the GL thread. */
    public void setOperation(MediaItem... items) {
        queueEvent(() -> {
            operation = items;
            if (overlayFilter != null) {
                overlayFilter.setFilterList(items);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (cameraFilter != null) {
            cameraFilter.setViewSize(width, height);
        }
        if (overlayFilter != null) {
            overlayFilter.setViewSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            if (cameraFilter != null) {
                surfaceTexture.getTransformMatrix(cameraFilter.getStMatrix());
            }
        }
        onDrawFrame();
    }

    /** Draws the latched camera frame. */
    protected abstract void onDrawFrame();

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        requestRender();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** Logs e; the failed step reports its own status. */
    protected void handleError(Exception e) {
        log.append(' ').append(e);
    }

    @Override
    public void onPause() {
        queueEvent(() -> {
            // The camera stops writing into the texture before the texture is released.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (surfaceTexture != null) {
                surfaceTexture.setOnFrameAvailableListener(null);
                surfaceTexture.release();
                surfaceTexture = null;
            }
        });
        super.onPause();
    }
}
