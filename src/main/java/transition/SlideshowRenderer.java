package transition;

import android.graphics.RectF;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;
import app.gl.ShaderParts;

/**
 * Draws the change from one slide to the next: slide A on texture unit 1, slide B on unit 2, each
 * read through its visible texture rect. The transition set with setFilterList writes texel from
 * getFromColor / getToColor and progress (0 shows A, 1 shows B); the filters after it change
 * texel as they do on any overlay.
 */
public class SlideshowRenderer extends GlImageOverlay {

    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = vPosition;\n" +
            "    textureCoordinate = vec2((1.0 + vPosition.x) / 2.0, (1.0 - vPosition.y) / 2.0);\n" +
            "}\n";

    /**
     * rectA / rectB hold left, top, visible width and visible height of each slide's texture.
     */
    private static final String FRAGMENT_TEMPLATE = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform vec4 rectA;\n" +
            " uniform vec4 rectB;\n" +
            " uniform float progress;\n" +
            " uniform vec2 resolution;\n" +
            " vec4 getFromColor(vec2 uv) {\n" +
            "  return texture2D(inputImageTexture, rectA.xy + clamp(uv, 0.0, 1.0) * rectA.zw);\n" +
            " }\n" +
            " vec4 getToColor(vec2 uv) {\n" +
            "  return texture2D(inputImageTexture2, rectB.xy + clamp(uv, 0.0, 1.0) * rectB.zw);\n" +
            " }\n" +
            ShaderParts.VARIABLES +
            "void main() {\n" +
            " texel = mix(getFromColor(textureCoordinate), getToColor(textureCoordinate), progress).rgb;\n" +
            ShaderParts.ALPHA +
            " gl_FragColor = vec4(texel, 1.0);\n" +
            "}\n";

    private int textureB = -1;
    private final RectF rectA = new RectF(0, 0, 1, 1);
    private final RectF rectB = new RectF(0, 0, 1, 1);
    private float mixProgress;
    private int viewportWidth;
    private int viewportHeight;

    public SlideshowRenderer() {
        super(null, 2, 1, 1);
    }

    /** Builds the program; runs on the GL thread. */
    public void init() {
        reapplyFilters();
    }

    public void setTextures(int from, int to) {
        setOutputTextureId(from);
        textureB = to;
    }

    public void setTextureRects(RectF from, RectF to) {
        rectA.set(from);
        rectB.set(to);
    }

    /** 0 shows slide A, 1 slide B. */
    public void setMixProgress(float progress) {
        mixProgress = Math.max(0f, Math.min(1f, progress));
    }

    public float getMixProgress() {
        return mixProgress;
    }

    public void setViewportSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        setViewSize(width, height);
    }

    @Override
    protected String getVertexShader() {
        return VERTEX_SHADER;
    }

    @Override
    protected String getFragmentTemplate() {
        return FRAGMENT_TEMPLATE;
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        if (textureB != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureB);
        }
        GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "rectA"),
                rectA.left, rectA.top, rectA.right, rectA.bottom);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "rectB"),
                rectB.left, rectB.top, rectB.right, rectB.bottom);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "progress"), mixProgress);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "resolution"),
                viewportWidth, viewportHeight);
    }
}
