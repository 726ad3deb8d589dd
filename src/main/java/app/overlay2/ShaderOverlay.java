/*
 * Draws a GL image overlay whose fragment shader is built from a camera template, and sets an
 * iGlobalTime uniform each time textures are bound.
 */
package app.overlay2;

import android.opengl.GLES20;

import app.base.Prefs;
import app.gl.GlImageOverlay;
import app.gl.ShaderParts;

public class ShaderOverlay extends GlImageOverlay {

    private float time;

    /**
     * Rotation and zoom are on, panning is off and fill mode is on.
     */
    public ShaderOverlay() {
        rotatable = true;
        zoomEnabled = true;
        panEnabled = false;
        fillMode = true;
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId,"iGlobalTime"), time);
    }

    @Override
    public void setScaleType(int scaleType) {
        super.setScaleType(scaleType);
        // The scale is recomputed at once, so the next draw uses the new scale type.
        computeScale();
    }

    @Override
    protected String getFragmentTemplate() {
        String r = ShaderParts.CAMERA_FRAGMENT_TEMPLATE;
        // Camera id 0 selects SAMPLER_MAIN and any other id selects SAMPLER_ALT; replace swaps
        // every occurrence of the token.
        if (Prefs.peek().getCameraId() == 0) {
            r = r.replace(ShaderParts.SAMPLER_TOKEN, ShaderParts.SAMPLER_MAIN);
        } else {
            r = r.replace(ShaderParts.SAMPLER_TOKEN, ShaderParts.SAMPLER_ALT);
        }
        return r;
    }
}
