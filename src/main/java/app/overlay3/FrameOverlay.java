/*
 * Fits a non-rotatable image into a frame rectangle so that the image covers the rectangle, and
 * limits panning to the overflow. fitToRect places and zooms the image on its first call. After
 * that it only moves the frame centre, unless setRecenter(true) asks for a refit. updateBounds
 * recomputes the pan limits from the frame size that fitToRect stored.
 */
package app.overlay3;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

public class FrameOverlay extends OpenGLOverlay {
    private int frameType;
    /**
     * Frame rectangle size in view units, that is, the screen size divided by the scale passed to
     * fitToRect.
     */
    protected float contentWidth2, contentHeight2;
    private int frameColor;
    protected boolean positioned;
    private boolean needsRecenter;

    public FrameOverlay(Context ctx, int color, Uri uri, int stickerId) {
        super(ctx, color, uri, stickerId, 1);
        frameColor = 0xFF888888;
        rotatable = false;
        needsRecenter = false;
        positioned = false;

    }

    @Override
    protected void updateBounds() {
        maxOffsetX = (getContentWidth() * zoom - contentWidth2) / 2.0f;
        maxOffsetY = (getContentHeight() * zoom - contentHeight2) / 2.0f;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameColor(int color) {
        frameColor = color;
    }

    public void setFrameType(int type) {
        frameType = type;
    }

    public void setPositioned(boolean val) {
        this.positioned = val;
    }

    public void setRecenter(boolean magic) {
        this.needsRecenter = magic;
    }

    /**
     * Example: a 400×300 rect at sc 1 over 800×400 content gives zoom max(0.5, 0.75)=0.75, a
     * 600×300 image, maxOffsetX 100 and maxOffsetY 0. Content with zero size returns after the
     * frame size is stored but before any pan or zoom changes.
     */
    public void fitToRect(RectF rect, float sc) {
        contentWidth2 = rect.width() / sc;
        contentHeight2 = rect.height() / sc;
        // Shifts the rect origin so that coordinates are measured from the view centre, the same
        // origin pan uses.
        float _x = rect.left / sc - getViewWidth() / 2f;
        float _y = rect.top / sc - getViewHeight() / 2f;
        float _w = getContentWidth();
        float _h = getContentHeight();

        if (_w == 0 || _h == 0) return;

        if (!positioned) {
            panX = _x + (contentWidth2 / 2);
            panY = _y + (contentHeight2 / 2);

            centerX = panX;
            centerY = panY;

            zoom = Math.max(contentWidth2 / _w, contentHeight2 / _h);
            minScale = zoom;
            positioned = true;

        } else {
            centerX = _x + (contentWidth2 / 2);
            centerY = _y + (contentHeight2 / 2);
            if (needsRecenter) {
                //scale to fill the whole frame
                zoom = Math.max(contentWidth2 / _w, contentHeight2 / _h);
                minScale = zoom;

                panX = centerX;
                panY = centerY;
                needsRecenter = false;
            }
        }

        maxOffsetX = (_w * zoom - contentWidth2) / 2.0f;
        maxOffsetY = (_h * zoom - contentHeight2) / 2.0f;
        zoomState = 0;
        applyPanZoom();
    }
}
