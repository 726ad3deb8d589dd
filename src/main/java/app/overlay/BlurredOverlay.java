/*
 * Extends the color-rectangle overlay for background items in URI mode. Such an item's image is
 * read into a bitmap, optionally blurred, uploaded as a texture and drawn through a shader that
 * adds an offset, proportional sampling, flips and the crop rectangle. For these items,
 * loadFilterTextures stores the texture in textureMap under the item id, and updateMixMode selects
 * mode 0.25. Any other item goes to the superclass, with offsets reset to 0 and ratios to 1.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.background.BackgroundModel;
import logging.Logger;
import media.MediaItem;
import app.media2.Angles;
import app.media2.BitmapBlur;
import app.media2.BitmapIO;
import gl.GlUtil;

public class BlurredOverlay extends ColorRectOverlay
{
    /**
     * Scales the blur radius: 0.5 gives (int)(0.5 * 50) = 25.
     */
    private float blurScale;
    
    public BlurredOverlay()
    {
        // The superclass constructor has already set mixMode 0 through setColor. This overrides
        // it with URI-image mode.
        this.mixMode=0.25f;
        this.blurScale=0.5f;
    }
   @Override
   protected void loadFilterTextures(MediaItem item)
    {
        if(item instanceof BackgroundModel)
        {
            BackgroundModel mi=(BackgroundModel)item;
            if(mi.isUriMode())
            {
                // Read with 800 by 800 as the size arguments. A null result skips the whole block,
                // but the method still returns without taking the superclass path.
                Bitmap map= BitmapIO.readBitmap(mi.getUri(), 800, 800);
                if(map != null)
                {
                    setContentWidth(map.getWidth());
                    setContentHeight(map.getHeight());
                    setSourceWidth(map.getWidth());
                    setSourceHeight(map.getHeight());
                    fillMode = true;
                    // Re-applies the current view size now that the content and source sizes match
                    // the new bitmap.
                    setViewSize((int) getViewWidth(), (int) getViewHeight());
                    Logger.log("OpenGLOverlay", "loadOpTextures isBlur:"+mi.isEnabled());
                    // Blurs only when the item is enabled and its URI is not a gradient.
                    if(mi.isEnabled()  && !mi.isGradientUri())
                           BitmapBlur.blur(map, (int)(blurScale*50f), true);
                    
                    int textureId = GlUtil.createTexture(map);
                    // The bitmap is recycled as soon as the texture exists, so it cannot be used
                    // after this point.
                    map.recycle();
                    if (textureId == -1)
                    {
                        // Nothing is stored on failure, so any earlier entry for this id stays as
                        // it was.
                        debugLog2.append(" loadOpTextures() textureId == -1");
                    }
                    else
                        textureMap.put(item.getId(), textureId);
                }
                return;
            }
        }
        // With sX = sY = 0 and fW = fH = 1, the shader samples the crop rectangle directly: coordX
        // = rectf.x + xx*rectf.z.
        this.offsetY=0;
        this.offsetX=0;
        this.ratioY=1;
        this.ratioX=1;
        super.loadFilterTextures(item);
    }
    @Override
    protected void bindTextures()
    {
        // The superclass binds the texture, mode, color, flips and crop rectangle; this method
        // adds the uniforms that only this shader declares.
        super.bindTextures();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), offsetX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), offsetY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), ratioX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), ratioY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipX);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipY);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), Angles.degreesToRadians(rotation));
    }
    @Override
    protected void updateMixMode(MediaItem... items)
    {
        // Null or empty input leaves mixMode unchanged.
        if(items!=null && items.length>0)
        {
            if(items[0] instanceof BackgroundModel)
            {
                if(((BackgroundModel) items[0]).isUriMode())
                    mixMode = 0.25f;
                else
                    super.updateMixMode(items);
            }
            else
                super.updateMixMode(items);
        }
    }

    public void flipVertically()
    {
        // Only sets the flag; nothing in this class sets flipY back to 0.
        flipY=1f;
    }
    @Override
    protected String getFragmentTemplate()
    {
        // Mode 0 draws the solid color. Modes 0.5 and 0.25 sample the cropped, flipped image with
        // offset and ratio applied. Mode 1.0 tiles the image four times in each direction through
        // fract.
        return "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec3 color;\n" +
                " uniform float param;\n" +
                " uniform vec4 rectf;\n" +
                " uniform float sX; // start of x and y. \n" +
                " uniform float sY; \n" +
                " uniform float fW;  //sample proportionally \n" +
                " uniform float fH; \n" +
                " uniform float flipH;\n" +
                " uniform float flipV;\n" +
                " uniform float angle;\n" +
                " void main() { \n" +
                " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                "\tfloat coordX= sX + rectf.x*fW + xx*fW*rectf.z;\n" +
                "\tfloat coordY= sY + rectf.y*fH + yy*fH*rectf.w;\n" +
                " if(param==0.0){ gl_FragColor = vec4(color, 1.0); }\n" +
                " else if(param==0.5 || param==0.25){ gl_FragColor = texture2D(inputImageTexture, vec2(coordX, coordY)); }\n" +
                " else if(param==1.0){        gl_FragColor = texture2D(inputImageTexture, fract(vec2(coordX, coordY)*4.0)); }\n" +
                "}\n";
    }
}
