/*
 * Wraps an existing texture: h is stored directly as the output texture id.
 */
package app.overlay;

import app.gl.GlImageOverlay;

public class TextureIdFilter extends GlImageOverlay
{
    public TextureIdFilter(int w,int h)
    {
        super(null, 3, w, 1);
        this.outputTextureId=h;
    }
}
