/*
 * Scales a photo overlay so that it covers its whole view at the photo's aspect ratio, with no
 * rotation, a minimum zoom of 1 and pan centred on 0. computeScale enlarges the content size to
 * cover the view, and updateBounds turns the overflow into pan limits, so resize runs them in that
 * order before applying pan and zoom.
 */
package app.overlay3;

import android.content.Context;
import android.net.Uri;

public class FitPhotoOverlay extends OpenGLOverlay {
    private int fillColor;
    private int borderColor = 0xFF888888;

    public FitPhotoOverlay(Context context, int index, Uri uri, int imageWidth) {
        super(context, index, uri, imageWidth, 1);
        rotatable = false;
        centerX = centerY = 0;
        minScale = 1;
    }

    @Override
    public void resetTransform() {
        super.resetTransform();
        // Resets the zoom state to 0 so that the next toggleZoom zooms in.
        zoomState = 0;
    }

    @Override
    public void computeScale() {

        float tw = getContentWidth();  // content width
        float th = getContentHeight();  // content height
        float vw = getViewWidth();  // view width
        float vh = getViewHeight();  // view height

        float ow = 0;   // width covering the view
        float oh = 0;   // height covering the view

        // Picks the axis that matches the view and derives the other from the content's aspect
        // ratio, so both sides reach at least the view size. Example: view 1000x2000 and content
        // 400x300 give 2 >= 0.75, so oh = 2000, ow = 2666.67, scaleX = 2.667 and scaleY = 1.
        if (vh >= vw) {
            if (vh / vw >= th / tw) {
                oh += vh;
                ow = tw * oh / th;
            } else {
                ow += vw;
                oh = th * ow / tw;
            }
        } else {
            if (vw / vh >= tw / th) {
                ow += vw;
                oh = th * ow / tw;
            } else {
                oh += vh;
                ow = tw * oh / th;
            }
        }

        scaleX = ow / vw;
        scaleY = oh / vh;
        this.setContentWidth(ow);
        this.setContentHeight(oh);
    }

    @Override
    protected void updateBounds() {
        // Half of the zoomed overflow on each axis. With ow = 2666.67, zoom 1 and view width 1000,
        // pan may move 833.33 either way from centre.
        maxOffsetX = (zoom * getContentWidth() - getViewWidth()) / 2;
        maxOffsetY = (zoom * getContentHeight() - getViewHeight()) / 2;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }


    public void resize(int viewWidth, int viewHeight) {
        setViewWidth(viewWidth);
        setViewHeight(viewHeight);

        computeScale();
        updateBounds();
        applyPanZoom();
    }

    @Override
    public void setViewSize(float viewWidth, float viewHeight) {
        // The pan limits depend on the view size, so they are recomputed after each view change.
        super.setViewSize(viewWidth, viewHeight);
        updateBounds();
    }
}
