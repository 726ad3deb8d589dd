package shape;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.collage.CollageRenderer;

/**
 * A shape (mask) layout: regions are paths in pixels, rebuilt by setSize; draw writes region k
 * as alpha k + 1.
 */
public interface CollageLayout extends CollageRenderer {

    String getKey();

    String getCategory();

    boolean isShowIcon();

    boolean isAnimated();

    boolean isRotated();

    /**
     * Catalog level, which is the number of regions.
     */
    int getLevel();

    void setLevel(int level);

    void setSize(int width, int height);

    void setBorderRadius(float borderRadius);

    /**
     * Bounds of region i in pixels.
     */
    RectF getBounds(int i);

    void draw(Canvas canvas);

    void drawStroke(Canvas canvas, int index, int strokeWidth);

    /**
     * Whether a region floats over the others (picture in picture). Shape regions are masks of
     * one frame, so none does.
     */
    default boolean isMovable() {
        return false;
    }
}
