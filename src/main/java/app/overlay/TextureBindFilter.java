/*
 * Draws like the base overlay but also binds one extra texture, set by setTextureId, to a second
 * unit set by setTextureUnit; both are 0 until set.
 */
package app.overlay;

import android.net.Uri;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;

public class TextureBindFilter extends GlImageOverlay
{
   private int textureId;
   private int textureUnit2;

    public TextureBindFilter(Uri uri, int textureUnit)
    {
        super(uri, textureUnit);
    }

    @Override
    protected void bindTextures()
    {
       super.bindTextures();
        // Runs after the superclass binding, so the active unit is left on textureUnit2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }

    public void setTextureId(int textureId)
    {
       this.textureId=textureId;
    }

    public void setTextureUnit(int textureUnit)
    {
        this.textureUnit2=textureUnit;
    }
}
