/*
 * Creates an external OES texture and wraps it in a SurfaceTexture and a Surface, so a producer
 * can draw frames into getSurface() and a GL thread can take them as a texture. onFrameAvailable
 * and awaitFrame pass one frame at a time through frameAvailable, guarded by frameLock. The
 * constructor and awaitFrame make GL calls, so they need a current GL context on the calling
 * thread.
 */
package app.video;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import gl.GlUtil;

public class TextureSurface implements SurfaceTexture.OnFrameAvailableListener {
    private final Object frameLock = new Object();
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;
    private boolean frameAvailable;

    public TextureSurface(StringBuilder logBuilder) {
        int textureId = GlUtil.createTexture(logBuilder);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Blocks up to 5 seconds for the frame flag, clears it, then latches the newest frame into the
     * texture with updateTexImage outside the lock.
     */
    public void awaitFrame() throws InterruptedException {
        synchronized (frameLock) {
            while (!frameAvailable) {
                frameLock.wait(5000);
                if (!frameAvailable) {
                    throw new RuntimeException("Surface frame wait timed out");
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Frees the Surface before the SurfaceTexture it was built on.
     */
    public void release() {
        if (surface != null) {
            surface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            // A second frame arriving before awaitFrame has taken the first is treated as an error
            // rather than silently overwritten.
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }
}
