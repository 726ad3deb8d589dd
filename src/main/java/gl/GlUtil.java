package gl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Texture, shader and framebuffer helpers shared by the GL overlays and recorders. Every call
 * needs a current GL context on the calling thread.
 */
public final class GlUtil {

    private GlUtil() {
    }

    /**
     * Sets the state the overlays draw with: no depth test, and blending by source alpha.
     */
    public static void init() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Generates a texture bound to target, with linear filtering and edge clamping.
     */
    public static int createTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /**
     * An external (OES) texture for a SurfaceTexture. A GL error is appended to log.
     */
    public static int createTexture(StringBuilder log) {
        int textureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            log.append(" createTexture(OES) glError:").append(error);
        }
        return textureId;
    }

    /**
     * Uploads the bitmap into a new 2D texture; the bitmap is not recycled. Returns -1, with the
     * texture deleted, when GL reports an error for the upload.
     */
    public static int createTexture(Bitmap bitmap) {
        int textureId = createTexture(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            deleteTexture(textureId);
            return -1;
        }
        return textureId;
    }

    /**
     * Same upload as createTexture(Bitmap).
     */
    public static int loadTexture(Bitmap bitmap) {
        return createTexture(bitmap);
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    public static void deleteTextures(int[] textureIds) {
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
    }

    /**
     * Returns the shader id, or 0 when compiling fails; the failure and the info log are appended
     * to log.
     */
    public static int compileShader(int type, String source, StringBuilder log) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            log.append(" CompileError(").append(type).append("):").append(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Creates an empty width x height RGBA texture and attaches it as colour attachment 0 of
     * framebuffer. An incomplete framebuffer is appended to log. Framebuffer 0 is bound on return.
     */
    public static int createFramebufferTexture(int width, int height, int framebuffer, StringBuilder log) {
        int textureId = createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            log.append(" Framebuffer status:").append(status);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textureId;
    }
}
