package app.collage;

import android.graphics.PointF;
import android.graphics.RectF;

import collage.CollageModel;

/**
 * A collage layout as the collage views and the catalog use it.
 */
public interface CollageRenderer extends CollageModel {

    /**
     * Position of the layout in its catalog level.
     */
    void setIndex(int index);

    void setBorderWidth(float borderWidth);

    /**
     * Bounds of cell or region i as fractions of the view.
     */
    RectF getNormalizedBounds(int i);

    /**
     * Offset for placing the view of cell or region i, or null for none.
     */
    PointF getPoint(int i);
}
