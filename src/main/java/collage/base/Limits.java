package collage.base;

import android.content.Context;
import android.opengl.GLSurfaceView;

import media.MediaItem;

/**
 * GLSurfaceView base of the editor surfaces: the size caps of decoded images and textures, the
 * width / height ratio, the split value and the operations the editor helpers set.
 */
public abstract class Limits extends GLSurfaceView {

    /** Largest texture side an overlay uploads. */
    public static final int MAX_TEXTURE_SIZE = 4096;
    /** Largest image side an overlay decodes. */
    public static final int MAX_IMAGE_SIZE = 2048;

    protected float whRatio = 1f;
    protected float splitV;
    /** GL_RENDERER of the surface's context; empty until the surface exists. */
    protected String glRenderer = "";

    public Limits(Context context) {
        super(context);
    }

    /** Width / height ratio of the view. */
    public void setWhRatio(float ratio) {
        whRatio = ratio;
    }

    public String getGlRenderer() {
        return glRenderer;
    }

    public float getSplitV() {
        return splitV;
    }

    public void setSplitV(float value) {
        splitV = value;
    }

    public abstract void setOperation(MediaItem... operations);

    /** Reads the next drawn frame back; pbo picks a pixel-buffer read. */
    public abstract void requestToCapture(boolean pbo);

    public abstract StringBuilder getLogInfo();
}
