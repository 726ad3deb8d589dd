/*
 * Adds a two-texture ping-pong to the image overlay so an android.media.effect Effect can run on
 * the GPU. textureIds[0] holds the input and textureIds[1] the effect output, and
 * createSecondaryTexture must create that output texture before applyEffect renders into it.
 * effectApplied decides which of the two bindTextures draws: cancelEffect falls back to the input,
 * and swapTextures makes the output the new input so a later effect builds on it.
 */
package app.gl;

import android.media.effect.Effect;
import android.net.Uri;
import android.opengl.GLES20;

import logging.Logger;

public abstract class EffectOverlay extends GlImageOverlay {
    protected int[] textureIds;
    protected boolean effectApplied;

    public EffectOverlay(Uri imagePath, int imageSource, int textureUnit, int scaleType) {
        super(imagePath, imageSource, textureUnit, scaleType);
        this.textureIds = new int[2];
        this.effectApplied = false;
    }

    @Override
    protected void bindTextures() {
        // Picks the effect output only while effectApplied is set; super then binds whatever
        // outputTextureId holds.
        this.outputTextureId = this.effectApplied ? this.textureIds[1] : this.textureIds[0];
        super.bindTextures();
    }

    public void applyEffect(Effect effect) {
        Logger.debug("OpenGLOverlay", "applyEffect() orgTextureId:" + this.originalTextureId + "  textureIds[0]:" + this.textureIds[0] + " textureIds[1]:" + this.textureIds[1]);
        effect.apply(this.textureIds[0], (int) this.getSourceWidth(), (int) this.getSourceHeight(), this.textureIds[1]);
        // Blending is switched on after the effect runs and stays enabled for later draws on this
        // context.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        this.effectApplied = true;
    }

    public void cancelEffect() {
        Logger.debug("OpenGLOverlay", "cancel()");
        this.effectApplied = false;
    }

    public void swapTextures() {
        if (this.effectApplied) {
            int temp = this.textureIds[0];
            this.textureIds[0] = this.textureIds[1];
            this.textureIds[1] = temp;
            this.effectApplied = false;
        }

    }

    protected void createSecondaryTexture() {
        int[] result = new int[1];
        GLES20.glGenTextures(1, result, 0);
        this.textureIds[1] = result[0];
        this.effectApplied = false;
    }
}
