/*
 * Shows a caller-supplied Bitmap as a GL texture. setBitmap only stores the bitmap. The texture is
 * built in onSizeChanged, which also sets the content size and marks the bitmap ready, and
 * drawContent does nothing until that has happened. resetState unloads and clears the ready flag
 * but keeps the bitmap reference, so the next size change uploads the bitmap again.
 */
package app.overlay;

import android.graphics.Bitmap;

import app.gl.GlImageOverlay;
import gl.GlUtil;

public class BitmapTextureFilter extends GlImageOverlay
{

    /**
     * Samples the window that starts at (sX, sY) and spans fW by fH in texture space, and
     * stretches it across the quad.
     */
    private static String shaderCode= "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float fW;  //sample proportionally \n" +
            " uniform float fH; \n" +
            " uniform float sX; // start of x and y. \n" +
            " uniform float sY; \n" +
            "void main() { \n" +
            "\tfloat coordX= sX+ textureCoordinate.s*fW;\n" +
            "\tfloat coordY= sY+ textureCoordinate.t*fH;\n" +
            " vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
            " gl_FragColor= texel; \n"+
            "}\n";
    private Bitmap bitmap;
    private boolean bitmapReady;

    public BitmapTextureFilter()
    {
        super(null,0,0,0);
        this.fillMode=true;
        this.bitmapReady=false;
    }
    public void resetState()
    {
        unload();
        bitmapReady=false;

    }
    @Override
    public  void onSizeChanged(int sw, int sh)
    {
        if(bitmap!=null)
        {
            setContentWidth(bitmap.getWidth());
            setContentHeight(bitmap.getHeight());
            // The previous texture is deleted before a new one is made, so repeated size changes
            // do not leave textures behind.
            GlUtil.deleteTexture(outputTextureId);
            outputTextureId = GlUtil.createTexture(bitmap);
            imageLoaded=true;
            bitmapReady=true;
        }
    }

   public void setBitmap(Bitmap bitmap)
    {
        this.bitmap=bitmap;
    }

    @Override
    public void drawContent()
    {
        // Prevents drawing before onSizeChanged has uploaded a texture, including after
        // resetState.
        if (!bitmapReady)
            return;
        else
            super.drawContent();
    }

    @Override
    protected String getFragmentTemplate()
    {
        return shaderCode;
    }
}
