/*
 * Draws an image overlay whose fragment shader mirrors, rotates and fades the sampled texture. On
 * each draw, bindTextures feeds the overlay's flip flags, its rotation converted to radians and
 * baseScale into the shader's uniforms. computeScale shrinks the content to a quarter of the view
 * width and keeps its aspect ratio.
 */
package app.overlay;

import android.net.Uri;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;
import app.media2.Angles;

public class AlphaRotateFilter extends GlImageOverlay
{
    
    public AlphaRotateFilter(Uri uri, int textureUnit)
    {
        super(uri, textureUnit, 0, 1);
    }

    @Override
    protected void bindTextures()
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipY);
        // The shader expects radians, so the rotation, held in degrees, is converted here.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), Angles.degreesToRadians(rotation));
        // baseScale is reused as the opacity value, and the shader applies it only to texels that
        // are fully opaque.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), baseScale);
    }
    @Override
    protected void computeScale()
    {
        // scale image so that its width is a quarter of the view width.
        float ratio1 = (getViewWidth() / 4f) / getContentWidth();
        // Both sides are multiplied by the same ratio, so the aspect ratio is kept. Example: a
        // view 1080 wide and content 540 by 300 give ratio1 = 270/540 = 0.5, so the content
        // becomes 270 by 150 and scaleX = 0.25.
        setContentWidth( getContentWidth() * ratio1);
        setContentHeight(getContentHeight() * ratio1);
        scaleX =getContentWidth()/getViewWidth();
        scaleY = getContentHeight()/getViewHeight();
    }
    
    @Override
    protected String getFragmentTemplate()
    {
        // mix with a flip value of 0 or 1 picks s or 1-s. The two coord lines rotate the point
        // about the texture center (0.5, 0.5); at 90 degrees, coordX = yy and coordY = 1 - xx.
        // Texels whose alpha is exactly 1.0 take the alpha uniform, and all others keep their own
        // alpha.
        return "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float flipH;\n" +
                " uniform float flipV;\n" +
                " uniform float angle;\n" +
                " uniform float alpha; \n" +
                "void main() { \n" +
                " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
                " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
                " vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
                " float fAlpha=texel.a==1.0?alpha:texel.a;\n" +
                " gl_FragColor=vec4(texel.rgb, fAlpha); \n" +
                "}\n";
    }
}
