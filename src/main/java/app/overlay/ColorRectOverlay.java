/*
 * Draws a rectangle that is either a flat color or a texture, chosen by mixMode, which the shader
 * reads as param: 0 for color, 0.5 for a cropped image that can be flipped, 1 for a four-by-four
 * tile. setColor switches to color mode, and setFilterList picks an image mode from the first
 * item. Before each draw, bindTextures pushes the texture, mode, color, flips and crop rectangle
 * to the shader.
 */
package app.overlay;

import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;

import app.gl.GlImageOverlay;
import media.MediaItem;
import app.media4.MediaArtwork;

public class ColorRectOverlay extends GlImageOverlay
{
    private float colorRed;
    private float colorGreen;
    private float colorBlue;
    protected float mixMode;
    /**
     * Stored in texture space. The shader treats left and top as the start, and right and bottom
     * as the width and height scale, so (0,0,1,1) shows the whole image.
     */
    private final RectF cropRect;    // left, top, right, bottom

    public ColorRectOverlay()
    {        
        super(null, -1, 0, 1);
        zoomEnabled = false;
        rotatable = false;
        panEnabled = false;
        setColor(Color.GRAY);
        mixMode = 0f;
        cropRect = new RectF(0f, 0f, 1.0f, 1.0f);
    }
    
    @Override
    public void setFilterList(MediaItem... items)
    {
        super.setFilterList(items);
        // Runs after the superclass call so that the mode matches the newly set items.
        updateMixMode(items);
    }

    @Override
    protected void bindTextures()
    {
        if(outputTextureId!=-1)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        }
        // Map entries are bound only in the image modes. Keys are used as texture units and values
        // as texture ids. Every iteration sets the same sampler uniform, so the last entry is the
        // one sampled.
        if(textureMap.size()>0 && mixMode!=0)
        {
            for(int i=0; i<textureMap.size(); i++)
            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureMap.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
                GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureMap.keyAt(i));
            }
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "param"), mixMode);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"), colorRed, colorGreen, colorBlue);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipY);
        int	myRectLocation=	GLES20.glGetUniformLocation(programId,	"rectf");
        GLES20.glUniform4f(myRectLocation,	cropRect.left,	cropRect.top,
          cropRect.right, cropRect.bottom);
    }
    /**
     * An artwork first item chooses tiled mode 1, and any other first item chooses 0.5. Null or
     * empty input changes nothing.
     */
    protected void updateMixMode(MediaItem... items)
    {
        if(items!=null && items.length>0)
        {
            if(items[0] instanceof MediaArtwork)
            {
                mixMode=1f;
            }
            else
                mixMode=0.5f;
        }
    }

    public void resetCropRect()
    {
        cropRect.left=0;
        cropRect.top=0;
        cropRect.bottom=1.0f;
        cropRect.right=1.0f;
    }

    public void setColor(int color)
    {
        // Each channel is taken out by shifting and masking, and alpha is ignored. Color.GRAY
        // (0xFF888888) gives 136/256 = 0.53125 per channel.
        this.colorRed=((color>>16)&0xff)/256f;
        this.colorGreen=((color>>8)&0xff)/256f;
        this.colorBlue=(color&0xff)/256f;
        // Setting a color always puts the overlay back in flat-color mode.
        mixMode=0f;
    }

    public void setMixMode(float mixMode)
    {
        this.mixMode = mixMode;
    }

    public void setCropRect(RectF rect)
    {
        cropRect.left=rect.left;
        cropRect.top=rect.top;
        cropRect.right=rect.right;
        cropRect.bottom=rect.bottom;
    }

    @Override
    protected String getFragmentTemplate()
    {
        // param is compared exactly, so any value other than 0, 0.5 or 1 matches no branch here.
        // The tiled branch ignores the flip flags.
        return "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform float param;\n" +
                " uniform vec3 color;\n" +
                " uniform float flipH;\n" +
                " uniform float flipV;\n" +
                " uniform vec4 rectf;\n" +
                " void main() { \n" +
                "     if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n" +
                "     else if(param==0.5){          " +
                "float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                        "         float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                        "\t        float coordX= rectf.x + xx*rectf.z;\n" +
                        "\t        float coordY= rectf.y + yy*rectf.w;\n" +
                        "         gl_FragColor = texture2D(inputImageTexture,vec2(coordX, coordY));       }\n" +
                        "     else if(param==1.0){ \t        float coordX= rectf.x + textureCoordinate.s*rectf.z;\n" +
                        "\t        float coordY= rectf.y + textureCoordinate.t*rectf.w;\n" +
                        "         gl_FragColor = texture2D(inputImageTexture, fract(vec2(coordX, coordY)*4.0));        }\n" +
                "}\n";
    }
}
