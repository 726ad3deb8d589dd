/*
 * Draws a labelled image overlay with the same flip, rotate and fade shader as the quarter-width
 * filter, sized to a stored fraction of the view width. computeScale fixes that fraction once,
 * from setMaxWidth or the content width. After that, each call sets the content width from the
 * fraction and the height from the source aspect ratio.
 */
package app.overlay;

import android.net.Uri;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;
import app.media2.Angles;

public class TaggedImageFilter extends GlImageOverlay
{
    /**
     * Width cap, used only when computeScale recomputes the fraction; zero or less means the
     * content width is used instead.
     */
    private float maxWidth;
    /**
     * Content width as a fraction of the view width. It is kept between calls, so the image
     * follows later view resizes.
     */
    private float relativeWidth;
    private final String label;

    public TaggedImageFilter(Uri uri, int textureUnit, String label)
    {
        super(uri, textureUnit, 0, 1);
        this.label=label;
    }

    @Override
    protected void bindTextures()
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), Angles.degreesToRadians(rotation));
        // baseScale becomes the alpha applied to fully opaque texels.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), baseScale);
    }

    public String getLabel()
    {
        return label;
    }

    public void setMaxWidth(float maxWidth)
    {
        this.maxWidth=maxWidth;
    }
    @Override
    protected void computeScale()
    {
       // scaled image width should not exceed control width.
        if(needsInit || relativeWidth==0)
        {
            float rw=maxWidth>0? maxWidth : getContentWidth();
            float vw=getViewWidth();
            // A width wider than the view is reduced to 20 less than the view width. Example:
            // content 1200 wide, view 1080, no cap gives rw = 1060 and relativeWidth of about
            // 0.981.
            rw=(rw>vw?vw-20:rw);
            relativeWidth=rw/ getViewWidth();
        }
        setContentWidth(relativeWidth * getViewWidth());
        // Height follows the source aspect ratio, not the current content height; a 400 by 300
        // source gives a height of 0.75 times the width.
        setContentHeight(getContentWidth()*getSourceHeight()/getSourceWidth());
        scaleX =getContentWidth()/getViewWidth();
        scaleY = getContentHeight()/getViewHeight();
    }
    
    @Override
    protected String getFragmentTemplate()
    {
        // Rotation is about the texture center, and the alpha uniform replaces only texel alpha
        // that is exactly 1.0.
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
