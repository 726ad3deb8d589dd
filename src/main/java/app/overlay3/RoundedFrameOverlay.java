/*
 * Draws only the corner pieces that lie outside a rounded rectangle and discards every other
 * fragment, so the overlay frames content with rounded corners. The corner pieces are filled
 * according to a mode value: 0 for a solid colour, 0.5 for a texture mapped through frameRect,
 * 0.25 for the same texture offset and scaled, and 1 for the texture tiled four times. setFilters
 * and setColor set the mode, and bindTextures passes it to the shader as param along with the
 * shape uniforms.
 */
package app.overlay3;

import android.graphics.RectF;
import android.opengl.GLES20;

import app.background.BackgroundModel;
import app.gl.GlImageOverlay;
import app.media4.MediaArtwork;
import media.MediaItem;

public class RoundedFrameOverlay extends GlImageOverlay {

    private float fillMode2;
    private float colorR, colorG, colorB;
    private float radius;
    private float ratioW, ratioH;
    private RectF frameRect;

    public RoundedFrameOverlay() {
        super();
        this.panEnabled = false;
        this.rotatable = false;
        this.zoomEnabled = false;
        // setColor also resets the mode to solid colour, so a later colour call overrides any
        // texture mode.
        this.setColor(0xFF888888);
        this.fillMode2 = 0;
        this.ratioW = this.ratioH = 1;
    }

    @Override
    public void setFilters(boolean update, MediaItem... sources) {
        super.setFilters(update, sources);

        // The mode follows the type of the first source. With no sources, the current mode is
        // kept.
        if (sources != null && sources.length > 0) {
            if (sources[0] instanceof BackgroundModel && ((BackgroundModel) sources[0]).isUriMode()) {
                fillMode2 = 0.25f;
            } else if (sources[0] instanceof MediaArtwork) {
                fillMode2 = 1;
            } else {
                fillMode2 = 0.5f;
            }
        }
    }

    @Override
    protected void bindTextures() {
        // Texture uniforms are sent only when textures exist and the mode is not solid colour.
        // Each map entry is bound to unit GL_TEXTURE0 plus its key, and the sampler reads unit 0.
        if (textureMap.size() > 0 && fillMode2 != 0) {
            for (int i = 0; i < textureMap.size(); ++i) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureMap.keyAt(i));
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureMap.valueAt(i));
            }
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sX"), this.offsetX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "sY"), this.offsetY);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fW"), ratioX);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "fH"), ratioY);
        }

        // Shape and colour uniforms are sent on every bind. If frameRect is null, rectf keeps
        // whatever value the program last held.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ratioW"), ratioW);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "ratioH"), ratioH);

        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "radius"), radius);


        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "param"), fillMode2);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"), colorR, colorG, colorB);

        if (frameRect != null) {
            GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "rectf"), frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        }

    }

    @Override
    protected String getFragmentTemplate() {
        // A fragment is drawn only inside a corner zone and farther than radius from the corner
        // centre, with distances divided by ratioW and ratioH so the arc stays circular. Example:
        // radius 0.1, ratioW 1 and ratioH 0.5 put the lower-left centre at (0.1, 0.05); point
        // (0,0) maps to length 0.141 > 0.1, so it is drawn.
        return "" +
                "precision mediump float;\n" +
                " varying vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform vec3 color;\n" +
                " uniform float param;\n" +
                " uniform float ratioW;\n" +
                " uniform float ratioH;\n" +
                " uniform float radius;\n" +
                " uniform vec4 rectf;\n" +
                " uniform float sX; // start of x and y. \n" +
                " uniform float sY; \n" +
                " uniform float fW;  //sample proportionally \n" +
                " uniform float fH; \n" +
                " void main() { \n" +
                " float s=textureCoordinate.s; \n" +
                " float t=textureCoordinate.t; \n" +
                " float alpha=0.0; if(abs(s-0.5)>(0.5-radius*ratioW) && abs(t-0.5)>(0.5-radius*ratioH)){\n" +
                "   float cx, cy;\n" +
                "   if(s<0.5){cx=radius*ratioW;}else{cx=1.0-radius*ratioW;}\n" +
                "   if(t<0.5){cy=radius*ratioH;}else{cy=1.0-radius*ratioH;}\n" +
                "   if(length(vec2((s-cx)/ratioW, (t-cy)/ratioH))>radius){alpha=1.0;}\n" +
                " }\n" +
                " if(alpha==1.0){" +
                "     vec3 texel=color;\n" +
                "     vec2 coord=vec2(rectf.x+rectf.z*textureCoordinate.s, rectf.y+rectf.w*textureCoordinate.t);\n" +
                "     if(param==0.5){texel=texture2D(inputImageTexture, coord).rgb;}\n" +
                "     else if(param==0.25){texel=texture2D(inputImageTexture, vec2(sX+coord.x*fW, sY+coord.y*fH)).rgb;}\n" +
                "     else if(param==1.0){texel=texture2D(inputImageTexture, fract(coord*4.0)).rgb;}\n" +
                "     gl_FragColor = vec4(texel, alpha); " +
                "  }" + "else{discard;}\n" +
                "}\n";
    }

    public void setColor(int color3) {
        // Channels are divided by 256, so 0xFF becomes 0.996 and 0x88 becomes 0.531. The alpha
        // byte is ignored.
        float r = ((color3 >> 16) & 0xFF) / 256.0f;
        float g = ((color3 >> 8) & 0xFF) / 256.0f;
        float b = (color3 & 0xFF) / 256.0f;
        this.colorR = r;
        this.colorG = g;
        this.colorB = b;
        fillMode2 = 0;
    }

    public void setRadius(float radius) {
        // Measured in texture coordinates and scaled per axis by the ratio, so radius times ratio
        // is compared against the 0.5 half-width.
        this.radius = radius;
    }

    /**
     * Left and top offset the texture coordinate, right and bottom scale it.
     */
    public void setFrameRect(RectF frameRect) {
        this.frameRect = frameRect;
    }

    public void setRatio(float ratioW, float ratioH) {
        this.ratioW = ratioW;
        this.ratioH = ratioH;
    }
}
