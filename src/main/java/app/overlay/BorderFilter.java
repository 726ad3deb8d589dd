/*
 * Draws a solid colored frame around the overlay. The shader keeps fragments within w or h of any
 * edge in texture space and discards the rest, and setBorderWidth converts a pixel width into
 * those fractions.
 */
package app.overlay;

import android.opengl.GLES20;

import app.gl.GlImageOverlay;

public class BorderFilter extends GlImageOverlay
{
    private float borderX;
    private float borderY;

    protected static String shaderCode=
     "precision mediump float;\n" +
             " varying vec2 textureCoordinate;\n" +
             " uniform float w;\n" +
             " uniform float h;\n" +
             " void main() { \n" +
             "  float ds=abs(textureCoordinate.s-0.5);\n" +
             "  float dt=abs(textureCoordinate.t-0.5);\n" +
             "  if(ds>(0.5-w) || dt>(0.5-h)){gl_FragColor=vec4(0.617, 0.046, 0.0625, 1.0); }else{discard;}}\n";

    public BorderFilter()
    {
        super(null, -1, -1, -1);
    }

    @Override
    protected void bindTextures()
    {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "w"), borderX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "h"), borderY);
    }

    public void setBorderWidth(float bWidth)
    {
        // Dividing by the zoomed content size gives a texture-space fraction. A width of 10 with
        // content 500 wide at zoom 1 gives 0.02, so fragments with |s-0.5| > 0.48 are painted. The
        // value is fixed when this is called, so it must be set again after the content size or
        // zoom changes.
        borderX=bWidth/(getContentWidth()*zoom);
        borderY=bWidth/(getContentHeight()*zoom);
    }

    @Override
    protected String getFragmentTemplate()
    {
        return shaderCode;
    }
}
