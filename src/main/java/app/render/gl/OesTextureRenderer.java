/*
 * Draws an external texture as a GL overlay. The vertex shader turns each quad corner into a
 * texture coordinate through the uSTMatrix uniform, and bindTextures uploads the current contents
 * of stMatrix on every bind. The EditParams side reports fixed zero start and end values with
 * no-op setters. The effect index query returns the stored rotation2 value.
 */
package app.render.gl;

import android.opengl.GLES20;

import app.gl.GlImageOverlay;

import app.edit.EditParams;

import app.gl.ShaderParts;

/**
 * Overlay that draws an external texture through its texture transform matrix.
 */
public class OesTextureRenderer extends GlImageOverlay implements EditParams {

    private final boolean flipped;
    private final float[] stMatrix;
    private int rotation2;
    /**
     * Set in the constructor; nothing reads them.
     */
    private final boolean background, fixedTransform, opaque;

    public OesTextureRenderer() {
        this(false);
    }

    private OesTextureRenderer(boolean b) {
        super(null, 2, -1, 1);
        flipped = b;
        background = true;
        fixedTransform = true;
        opaque = true;
        // A 4x4 matrix as 16 floats, all zero until a caller writes into it. It is uploaded
        // untransposed, so it must hold column-major order.
        stMatrix = new float[16];
    }

    @Override
    protected String getVertexShader() {
        // Maps clip-space positions in -1..1 to 0..1 before applying uSTMatrix: x = -1 gives 0, x
        // = 0 gives 0.5 and x = 1 gives 1.
        return "uniform mat4 uMVPMatrix;\n" + "attribute vec4 vPosition;\n" + "uniform mat4 uSTMatrix;\n" + "varying vec2 textureCoordinate;\n" + "void main() {\n" + "    gl_Position = uMVPMatrix * vPosition;\n" + "    vec4 tempVec= vec4((1.0+vPosition.x)/2.0, (1.0+vPosition.y)/2.0, 0.0, 1.0);\n" + "    textureCoordinate = (uSTMatrix * tempVec).xy;\n"
                + "}\n";
    }

    @Override
    protected String getFragmentTemplate() {
        // flipped is fixed at construction, and the public constructor passes false.
        return flipped ? ShaderParts.flippedFragment : ShaderParts.defaultFragment;
    }

    @Override
    public int getEffectIndex() {
        return rotation2;
    }

    @Override
    public float getStartF() {
        return 0;
    }

    @Override
    public void setStartF(float f) {
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        int stLoc = GLES20.glGetUniformLocation(programId, "uSTMatrix");
        GLES20.glUniformMatrix4fv(stLoc, 1, false, stMatrix, 0);
    }

    /**
     * Returns the live array, not a copy, so values a caller writes into it are uploaded on the
     * next bindTextures.
     */
    public float[] getStMatrix() {
        return stMatrix;
    }

    public void setRotation2(int rotation) {
        rotation2 = rotation;
    }

    @Override
    public float getEndF() {
        return 0;
    }

    public void resetRender() {
        super.reset();
    }

    @Override
    public void setEndF(float f) {
    }

}
