/*
 * Renders a mask bitmap as a stencil: fragments whose alpha is within 0.00195 of the threshold
 * become opaque white, and all others are discarded. The bitmap is uploaded to a texture only in
 * onSizeChanged, so a new mask set with setMaskBitmap shows only after the next size change.
 */
package app.overlay3;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;

import gl.GlUtil;

public class StencilMaskOverlay extends GlImageOverlay {
    private Bitmap maskBitmap;
    private float threshold;

    public StencilMaskOverlay() {
        super(null, 0);
    }

    @Override
    protected void bindTextures() {
        // Binds only the mask texture and the threshold; the base bindTextures is not called.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "iValue"), threshold);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if (maskBitmap == null || maskBitmap.isRecycled()) return;
        // The w and h arguments are unused; the texture is rebuilt at the bitmap's own size.
        GlUtil.deleteTexture(outputTextureId);
        outputTextureId = GlUtil.createTexture(maskBitmap);
    }

    public void setMaskBitmap(Bitmap bm) {
        this.maskBitmap = bm;
    }

    @Override
    public void setViewSize(float _w, float _h) {
        // Content size equals view size, so the mask spans the whole view.
        setViewWidth(_w);
        setViewHeight(_h);
        setContentWidth(_w);
        setContentHeight(_h);
    }

    @Override
    protected String getFragmentTemplate() {
        // Example: threshold 0.5 keeps fragments with alpha in (0.49805, 0.50195).
        return "precision mediump float;\n"
                + " varying vec2 textureCoordinate;\n"
                + " uniform sampler2D inputImageTexture;\n"
                + " uniform float iValue;\n" +
                "void main() { \n" +
                " float stencilAlpha =  texture2D(inputImageTexture,textureCoordinate).a;\n" +
                " if(abs(iValue-stencilAlpha)<0.00195){gl_FragColor= vec4(1.0);}else{discard;} \n" +
                "}\n";
    }
}
