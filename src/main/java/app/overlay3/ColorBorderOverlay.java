/*
 * Draws a sticker texture with a solid-color border and picks its starting pose from a layout mode
 * and a slot index. computeStretchScale does the placement once, until
 * setPositionCalculated(false) clears the flag. It caps zoom by a per-mode limit, randomises
 * rotation and pan, snaps the pan to the slot grid for the layout mode, then scales the pan to
 * view pixels. Every call also turns the zoomed content size into a normalised border thickness,
 * which bindTextures passes to the fragment shader together with the color from setColor. Set the
 * layout mode and position index before the first computeStretchScale call, because later calls
 * reuse the stored pan.
 */
package app.overlay3;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;

import logging.Logger;

import app.gl.ShaderParts;

public class ColorBorderOverlay extends OpenGLOverlay {
    /**
     * Fragment shader: samples the texture with optional mirroring, then paints any fragment whose
     * distance from the centre exceeds 0.5-w horizontally or 0.5-h vertically in the flat border
     * color, fully opaque. flipH=1 samples s as is and flipH=0 mirrors it to 1-s, while flipV=0
     * keeps t and flipV=1 mirrors it. Example: w=0.01 turns every fragment with s<0.01 or s>0.99
     * into border.
     */
    private static final String SHADER_CODE =
            "precision mediump float;\n"
                    + " varying vec2 textureCoordinate;\n"
                    + " uniform sampler2D inputImageTexture;\n"
                    + " uniform float flipH;\n"
                    + " uniform float flipV;\n"
                    + " uniform float w;\n"
                    + " uniform float h;\n"
                    + " uniform vec3 color;\n"
                    + ShaderParts.HEADER
                    + ShaderParts.VARIABLES +
                    "void main() { \n" +
                    " float xx=mix(1.0 - textureCoordinate.s, textureCoordinate.s, flipH);\n" +
                    " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    "  texel = texture2D(inputImageTexture, vec2(xx, yy)).rgb;\n"
                    +
                    ShaderParts.ALPHA
                    +
                    "  float ds=abs(textureCoordinate.s-0.5);\n"
                    +
                    "  float dt=abs(textureCoordinate.t-0.5);\n"
                    +
                    "  if(ds>(0.5-w) || dt>(0.5-h))" +
                    "{gl_FragColor=vec4(color, 1.0); }" +
                    "else{gl_FragColor= vec4(texel, alpha);}\n" +
                    "}\n";

    /**
     * keepPosition skips the random pan and the grid snap; positionCalculated makes the placement
     * in computeStretchScale run only once.
     */
    private boolean keepPosition, positionCalculated;
    /**
     * Border color channels in the 0..1 range, written by setColor.
     */
    protected float colorRed, colorGreen, colorBlue;
    /**
     * Border thickness in texture coordinates, recomputed by computeStretchScale.
     */
    private float normWidth, normHeight;
    /**
     * positionIndex picks a slot in the grid chosen by layoutMode; an index a grid has no case for
     * leaves the random pan untouched.
     */
    private int positionIndex, layoutMode;

    public ColorBorderOverlay(Context ctx, Uri uri, int stickerId) {
        super(ctx, 0, uri, stickerId, 2);
        setColor(0xFAAC58);
        setFlipY(-1);
    }

    /**
     * Three-slot layout in normalised pan units (-1..1 of half the view): slot 0 is horizontally
     * centred at y=-0.5, and slots 1 and 2 sit left and right at y=0.5.
     */
    private void setHalfGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = 0f;
                panY = -0.5f;
                break;
            case 1:
                panX = -0.5f;
                panY = 0.5f;
                break;
            case 2:
                panX = 0.5f;
                panY = 0.5f;
                break;
        }
    }

    /**
     * Four slots at the quadrant centres (±0.5, ±0.5); slots 0 and 1 share x=-0.5.
     */
    private void setCornerPosition() {
        switch (positionIndex) {
            case 0:
                panX = -0.5f;
                panY = -0.5f;
                break;
            case 1:
                panX = -0.5f;
                panY = 0.5f;
                break;
            case 2:
                panX = 0.5f;
                panY = -0.5f;
                break;
            case 3:
                panX = 0.5f;
                panY = 0.5f;
                break;
        }
    }

    /**
     * Five-slot layout: index 4 is the view centre and indices 0 to 3 are the quadrant centres.
     */
    private void setCornerOrCenterPosition() {
        if (positionIndex == 4) {
            panY = panX = 0.0f;
        } else {
            setCornerPosition();
        }
    }

    /**
     * Six slots in two columns (x=±0.5) of three rows. ±0.666 is the centre of an outer third of
     * the -1..1 range, so the rows sit at -0.666, 0 and 0.666.
     */
    private void setSixthGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = -0.5f;
                panY = -0.666f;
                break;
            case 1:
                panX = -0.5f;
                panY = 0.0f;
                break;
            case 2:
                panX = -0.5f;
                panY = 0.666f;
                break;
            case 3:
                panX = 0.5f;
                panY = -0.666f;
                break;
            case 4:
                panX = 0.5f;
                panY = 0.0f;
                break;
            case 5:
                panX = 0.5f;
                panY = 0.666f;
                break;
        }
    }

    /**
     * Seven-slot layout: index 6 is the centre and indices 0 to 5 follow the six-slot grid.
     */
    private void setSixthOrCenterPosition() {
        if (positionIndex == 6) {
            panY = panX = 0.0f;
        } else {
            setSixthGridPosition();
        }
    }

    /**
     * Eight slots in two columns of four rows; ±0.25 and ±0.75 are the centres of the quarters of
     * the -1..1 range.
     */
    private void setEightGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = -0.5f;
                panY = -0.75f;
                break;
            case 1:
                panX = -0.5f;
                panY = -0.25f;
                break;
            case 2:
                panX = -0.5f;
                panY = 0.25f;
                break;
            case 3:
                panX = -0.5f;
                panY = 0.75f;
                break;
            case 4:
                panX = 0.5f;
                panY = -0.75f;
                break;
            case 5:
                panX = 0.5f;
                panY = -0.25f;
                break;
            case 6:
                panX = 0.5f;
                panY = 0.25f;
                break;
            case 7:
                panX = 0.5f;
                panY = 0.75f;
                break;
        }
    }

    /**
     * Nine slots in a 3×3 grid ordered column by column: index / 3 picks the column and index % 3
     * the row, so index 5 gives (0, 0.666).
     */
    private void setNineGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = -0.666f;
                panY = -0.666f;
                break;
            case 1:

                panX = -0.666f;
                panY = 0.0f;
                break;
            case 2:

                panX = -0.666f;
                panY = 0.666f;
                break;
            case 3:

                panX = 0.0f;
                panY = -0.666f;
                break;
            case 4:
                panX = 0.0f;
                panY = 0.0f;
                break;
            case 5:
                panX = 0.0f;
                panY = 0.666f;
                break;
            case 6:

                panX = 0.666f;
                panY = -0.666f;
                break;
            case 7:

                panX = 0.666f;
                panY = 0.0f;
                break;
            case 8:

                panX = 0.666f;
                panY = 0.666f;
                break;

        }
    }

    /**
     * Divisor for the largest allowed content size: the longer side of the content may take at
     * most the view size divided by this limit. More slots give a larger divisor, so mode 9 allows
     * 1/2.8 of the view; any mode outside 1..9 gets 3.
     */
    private float getScaleLimit() {
        switch (layoutMode) {
            case 1:
                return 1;
            case 2:
                return 1.8f;
            case 3:
            case 4:
                return 2f;
            case 5:
            case 6:
                return 2.2f;
            case 7:
            case 8:
                return 2.4f;
            case 9:
                return 2.8f;
            default:
                return 3f;
        }
    }


    /**
     * Replaces the random pan with the slot position for layoutMode. Mode 1 centres the sticker,
     * and any mode outside 1..9 uses the ten-slot grid. Each helper sets panX and panY only for
     * indices it knows, so an out-of-range index keeps the random pan.
     */
    private void applyLayoutMode() {
        switch (layoutMode) {

            case 1:
                panY = panX = 0.0f;
                break;
            case 2:
                setTwoGridPosition();
                break;
            case 3:
                setHalfGridPosition();
                break;
            case 4:
                setCornerPosition();
                break;
            case 5:
                setCornerOrCenterPosition();
                break;
            case 6:
                setSixthGridPosition();
                break;
            case 7:
                setSixthOrCenterPosition();
                break;
            case 8:
                setEightGridPosition();
                break;
            case 9:
                setNineGridPosition();
                break;
            case 10:
                setTenGridPosition();
                break;
            default:
                setTenGridPosition();
        }
    }

    /**
     * Ten slots in two columns of five rows spaced 0.4 apart: indices 0..4 on the x=-0.5 column
     * and 5..9 on x=0.5.
     */
    private void setTenGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = -0.5f;
                panY = -0.8f;
                break;
            case 1:
                panX = -0.5f;
                panY = -0.4f;
                break;
            case 2:
                panX = -0.5f;
                panY = 0.0f;
                break;
            case 3:
                panX = -0.5f;
                panY = 0.4f;
                break;
            case 4:
                panX = -0.5f;
                panY = 0.8f;
                break;
            case 5:
                panX = 0.5f;
                panY = -0.8f;
                break;
            case 6:
                panX = 0.5f;
                panY = -0.4f;
                break;
            case 7:
                panX = 0.5f;
                panY = 0.0f;
                break;
            case 8:
                panX = 0.5f;
                panY = 0.4f;
                break;
            case 9:
                panX = 0.5f;
                panY = 0.8f;
                break;
        }
    }

    /**
     * Two slots on a diagonal, (-0.5,-0.5) and (0.5,0.5); any other index keeps the current pan.
     */
    private void setTwoGridPosition() {
        switch (positionIndex) {
            case 0:
                panX = panY = -0.5f;
                break;
            case 1:
                panX = panY = 0.5f;
                break;
            default:

        }
    }

    @Override
    protected void bindTextures() {
        super.bindTextures();
        // These are set after super.bindTextures(). color holds 0..1 per channel from setColor; w
        // and h come from computeStretchScale.
        GLES20.glUniform3f(GLES20.glGetUniformLocation(programId, "color"), colorRed, colorGreen, colorBlue);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "w"), normWidth);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "h"), normHeight);
    }

    /**
     * Placement runs only while positionCalculated is false; the border size at the end is
     * recomputed on every call from the current zoom.
     */
    @Override
    protected void computeStretchScale() {
        float _w = getContentWidth(), _h = getContentHeight();
        if (!positionCalculated) {
            needsInit = false;
            float viewWidth = getViewWidth();
            float viewHeight = getViewHeight();
            scaleX = _w / viewWidth;
            scaleY = _h / viewWidth;
            float pl = getScaleLimit();
            // limit the size to a fraction of the view that depends on the layout mode
            if (_w > _h) {
                // Example: landscape content 800 wide in a 1080-wide view under mode 9 gives
                // x=1080/2.8≈385.7, so zoom becomes 385.7/800≈0.48. Content already smaller than x
                // keeps its zoom.
                float x = viewWidth / pl;
                if (_w > x) {
                    zoom = x / _w;
                }
            } else {
                float x = viewHeight / pl;
                if (_h > x)
                    zoom = x / _h;
            }
            if (!keepPosition) {
                // Rotation in [-0.125, 0.125) radians and pan in [-0.8, 0.8) of the half view;
                // these values stay as they are when the layout has no slot for positionIndex.
                radians = (float) ((Math.random() * 0.25 - 0.125f));
                panX = (float) ((Math.random() * 1.6 - 0.8));
                panY = (float) ((Math.random() * 1.6 - 0.8));
                applyLayoutMode();

                // Converts the normalised pan to view pixels: panX=-0.5 in a 1080-wide view
                // becomes -270.
                panX = viewWidth / 2f * panX;
                panY = viewHeight / 2f * panY;
                keepPosition = false;
            }
            positionCalculated = true;
        }

        Logger.debug("OpenGLOverlay", "computeOriginalRatio() isPosCalculated:" + positionCalculated + " isKeepPosition:" + keepPosition + " baseScale:" + zoom + " baseScale:" + zoom);
        // The border is 5 units of displayed content thick: width 500 at zoom 1 gives normWidth
        // 0.01, and the shader's texture-space test then covers 0.01×500×1=5 units per side.
        normWidth = 5.f / (_w * zoom);
        normHeight = 5.f / (_h * zoom);
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    /**
     * Splits a packed 0xRRGGBB value into channels, ignoring any alpha byte, and divides by 256,
     * so 255 maps to about 0.996 rather than 1.0. The default 0xFAAC58 gives red 250/256≈0.977.
     */
    public void setColor(int i) {
        colorRed = (0xff & (i >> 16)) * 1.0f / 256;
        colorGreen = (0xff & (i >> 8)) * 1.0f / 256;
        colorBlue = (0xff & i) * 1.0f / 256;
    }

    /**
     * Set true to keep the current pan and rotation the next time placement runs.
     */
    public void setKeepPosition(boolean keepMagic) {
        this.keepPosition = keepMagic;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * Passing false makes the next computeStretchScale redo the zoom cap and the placement.
     */
    public void setPositionCalculated(boolean positionCalculated) {
        this.positionCalculated = positionCalculated;
    }

    @Override
    protected String getFragmentTemplate() {
        return SHADER_CODE;
    }
}
