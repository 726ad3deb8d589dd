/*
 * Base for collage layouts whose cells are Android Paths, built in 0..1 coordinates and scaled to
 * the current width and height. Subclasses fill paths, and optionally points, in a setSize
 * override after calling super.setSize, so setSize must run before draw, getBounds or
 * getThumbnail. draw clears the canvas and fills each cell with an alpha equal to its 1-based
 * index, and drawLevel singles out one cell. getThumbnail temporarily resizes the shape to
 * iconSize to render a cached preview. Helper methods build polygons, rectangles, circles,
 * hexagons, arcs, cubic outlines and stars.
 */
package shape;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.base.BaseApp;
import logging.Logger;
import app.photopreview.Drawables;

public abstract class BaseShape implements CollageLayout {

    /**
     * Decoded on the first thumbnail drawn with the icon enabled, then shared by every shape
     * instance.
     */
    private static Bitmap sharedIcon;

    private int iconSize;
    private float borderRadius;
    protected float borderWidth;

    private boolean showIcon;

    private int level;

    private int index;

    protected int width;
    protected int height;


    protected PointF points[];

    /**
     * Alpha used to clear the canvas and to stroke borders in draw; setSize resets it to 0.
     */
    protected int alpha = 0;

    /**
     * Shared by every drawing method; its SRC transfer mode makes each draw replace pixels, alpha
     * included, instead of blending with them.
     */
    protected Paint paint;

    protected Path paths[];

    private Bitmap cachedBitmap;

    private boolean dirty;

    /**
     * When set, createPath mirrors each x as 1 - x; flipY does the same for y.
     */
    boolean flipX;

    boolean flipY;

    public BaseShape() {
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        iconSize = 120;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public boolean isShowIcon() {
        return showIcon;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Subclasses call this first and then rebuild paths at the new size.
        this.alpha = 0;
    }

    /**
     * Point i becomes (xs[i]*width, ys[i]*height); xs and ys need the same length and at least one
     * entry. Example: with width 200 and height 100, (0.5, 0.5) maps to (100, 50).
     */
    protected Path createPolygonPath(float xs[], float ys[]) {
        Path polygon = new Path();
        polygon.moveTo(xs[0] * width, ys[0] * height);
        int n = xs.length;
        for (int i = 1; i < n; i++) {
            polygon.lineTo(xs[i] * width, ys[i] * height);
        }
        polygon.close();
        return polygon;
    }

    /**
     * Side length space is scaled by width horizontally and by height vertically, so the result is
     * square only when width equals height.
     */
    final Path createRect(float left, float top, float space) {
        Path path = new Path();
        path.moveTo(left * width, top * height);
        path.lineTo((left + space) * width, top * height);
        path.lineTo((space + left) * width, (top + space) * height);
        path.lineTo(left * width, (top + space) * height);
        path.close();
        return path;
    }

    protected final Path createCircle(float x, float y, float space) {
        Path path = new Path();
        // The radius is scaled by width only.
        path.addCircle(x * width, y * height, space * width, Path.Direction.CW);
        return path;
    }

    final Path createHexagon(float x, float y, float space) {
        // Builds a pointy-top hexagon where save1 is the half-width space*sqrt(3)/2 and save2 is
        // half of space. Example: space 0.3 around (0.3, 0.7) spans x from about 0.040 to 0.560
        // and y from 0.4 to 1.0.
        float save1 = (float) (space * Math.sqrt(3) / 2);
        float save2 = space / 2;
        return createPolygonPath(new float[] { x - save1, x, x + save1, x + save1, x, x - save1 },
                new float[] { y - save2, y - space, y - save2, y + save2, y + space, y + save2 });
    }

    /**
     * Builds a wedge that starts at (left, top) and runs to the centre. arcTo then adds a line to
     * the arc start on the circle of radius space and sweeps angle degrees from startAngle. close
     * joins the arc end back to (left, top).
     */
    final Path createArc(float left, float top, float centerX, float centerY, float space, float startAngle, float angle) {
        Path path = new Path();
        RectF bounds = new RectF();
        bounds.left = (centerX - space) * width;
        bounds.top = (centerY - space) * height;
        bounds.right = (centerX + space) * width;
        bounds.bottom = (centerY + space) * height;
        path.moveTo(left * width, top * height);
        path.lineTo(centerX * width, centerY * height);
        path.arcTo(bounds, startAngle, angle);
        path.close();
        return path;
    }

    /**
     * Draws straight segments through every vertex but the last, then one cubic curve to the last
     * vertex with controls (cx[0], cy[0]) and (cx[1], cy[1]). Needs at least two vertices and two
     * control points.
     */
    final Path createCubicPath(float xs[], float ys[], float cx[], float cy[]) {
        Path path = new Path();
        path.moveTo(xs[0] * width, ys[0] * height);
        int length = xs.length;
        for (int i = 1; i < length - 1; i++) {
            path.lineTo(xs[i] * width, ys[i] * height);
        }
        path.cubicTo(cx[0] * width, cy[0] * height, cx[1] * width, cy[1] * height, xs[length - 1] * width,
                ys[length - 1] * height);
        path.close();
        return path;
    }

    /**
     * Picks vertices from shared tables by index, so neighbouring cells reuse exact coordinates,
     * and applies the flips before scaling. Example: with flipX set, x = 0.25 becomes 0.75.
     */
    protected Path createPath(float[] xs, float[] ys, int... indexes) {
        float points[] = new float[indexes.length];
        float values[] = new float[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            points[i] = flipX ? (1f - xs[indexes[i]]) : xs[indexes[i]];
            values[i] = flipY ? (1f - ys[indexes[i]]) : ys[indexes[i]];
        }
        return createPolygonPath(points, values);
    }


    @Override
    public int getCellCount() {
        // Reports level, not the number of paths.
        return level;
    }

    @Override
    public final int getLevel() {
        return level;
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public PointF getPoint(int pathIndex) {
        // Returns null when the index is past the array, when the slot is empty, or when points
        // was never set.
        if (points != null && pathIndex < points.length) {
            PointF point = points[pathIndex];
            if (point != null) {
                return point;
            }
        }
        return null;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    protected boolean useCornerEffect() {
        return true;
    }

    // Renders a thumbnail at iconSize, then restores the previous size and border width
    @Override
    public final Bitmap getThumbnail() {
        // Rebuilds only when there is no bitmap or dirty is set; otherwise the cached bitmap is
        // returned even if setSize has run since.
        if (cachedBitmap == null || dirty) {
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            // RGB_565 has no alpha channel, so the thumbnail is opaque.
            cachedBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cachedBitmap);
            int orgWidth = width;
            int orgHeight = height;
            float borderWidth = this.borderWidth;
            // Calls the overriding setSize, which rebuilds paths at icon size and resets alpha;
            // the setSize near the end rebuilds them at the original size.
            setSize(iconSize, iconSize);
            this.borderWidth = 0.02f;

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setPathEffect(null);
            canvas.drawPaint(paint);

            for (int i = 1; i <= paths.length; i++) {
                if (paths[i - 1] != null) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFF313131);
                    canvas.drawPath(paths[i - 1], paint);

                    paint.setStyle(Paint.Style.STROKE);
                    // At iconSize 120 the 0.02 border gives a 2.4 px stroke; the frame drawn below
                    // uses twice that, 4.8 px, centred on the bitmap edge.
                    paint.setStrokeWidth(this.borderWidth * width);
                    paint.setColor(Color.WHITE);
                    canvas.drawPath(paths[i - 1], paint);
                }
            }

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(this.borderWidth * 2 * width);
            canvas.drawRect(0, 0, width, height, paint);

            if (showIcon) {
                if (sharedIcon == null) {
                    sharedIcon = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), Drawables.shape_icon);
                }
                // Centres the icon using its width for both axes.
                int stickerBitmapTop = (iconSize - sharedIcon.getWidth()) / 2;
                canvas.drawBitmap(sharedIcon, stickerBitmapTop, stickerBitmapTop, paint);
            }

            this.setSize(orgWidth, orgHeight);
            this.borderWidth = borderWidth;
        }
        return cachedBitmap;
    }

    /**
     * Alternates n outer and n inner vertices, 2n in all, spaced unit = 2*PI/n apart, with each
     * inner vertex half a step after its outer one. The first outer vertex lies at angle 0, to the
     * right of the centre, and both radii scale by width. Example: for n = 8, outer points fall
     * every 45 degrees and inner points at 22.5, 67.5 degrees and so on.
     */
    protected final Path createStar(float cx, float cy, float r1, float r2, int n) {
      Path path = new Path();
      float centerX = width * cx;
      float centerY = height * cy;
      double unit = 2 * Math.PI / n;
      float outerRadius = width * r1;
      float innerRadius = width * r2;
      double degree = 0;

      path.moveTo((float) (centerX + Math.cos(degree) * outerRadius),
              (float) (centerY + Math.sin(degree) * outerRadius));
      path.lineTo((float) (centerX + Math.cos(degree + unit / 2) * innerRadius),
              (float) (centerY + Math.sin(degree + unit / 2)
                      * innerRadius));
      for (int i = 1; i < n; i++) {
          degree = i * unit;
          path.lineTo((float) (centerX + Math.cos(degree) * outerRadius),
                  (float) (centerY + Math.sin(degree) * outerRadius));
          path.lineTo((float) (centerX + Math.cos(degree + unit / 2) * innerRadius),
                  (float) (centerY + Math.sin(degree + unit / 2) * innerRadius));
      }
      path.close();
      return path;
  }

    @Override
    public boolean isRotated() {
        return false;
    }

    /**
     * Returns pixel bounds clamped to the shape's rectangle. When paths is null or the index is
     * past its end, all four values stay 0; an empty slot is also logged.
     */
    public final RectF getBounds(int pathIndex) {
        RectF bounds = new RectF();
        if (paths != null && pathIndex < paths.length) {
            Path path = paths[pathIndex];
            if (path != null) {
                path.computeBounds(bounds, false);
                if (bounds.left < 0) {
                    bounds.left = 0;
                }
                if (bounds.right > width) {
                    bounds.right = width;
                }
                if (bounds.top < 0) {
                    bounds.top = 0;
                }
                if (bounds.bottom > height) {
                    bounds.bottom = height;
                }
            } else {
                Logger.error("Curve", "error");
            }
        }
        return bounds;
    }

    @Override
    public final RectF getNormalizedBounds(int pathIndex) {
        // Divides by width and height, so both must be non-zero. Example: bounds from 50 to 150 on
        // a width of 200 become 0.25 to 0.75.
        RectF bounds = getBounds(pathIndex);
        bounds.left /= width;
        bounds.top /= height;
        bounds.right /= width;
        bounds.bottom /= height;
        return bounds;
    }

    @Override
    public void setItemSize(int iconSize) {
        this.iconSize = iconSize;
    }

    @Override
    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Builds an index map. The SRC paint first replaces the whole canvas with the alpha field.
        // Each non-null cell i (0-based) is then filled with alpha i+1 and stroked with alpha, so
        // a pixel's alpha tells which cell it belongs to. Example: paths[2] is filled with alpha
        // 3.
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(alpha);
        canvas.drawPaint(paint);

        if (useCornerEffect()) {
            // Rounds corners with radius borderRadius * width; the effect stays on the paint for
            // later draws until getThumbnail clears it.
            paint.setPathEffect(new CornerPathEffect(borderRadius * width));
        }

        for (int i = 1; i <= paths.length; i++) {
            if (paths[i - 1] != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(i);
                canvas.drawPath(paths[i - 1], paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderWidth * width);
                paint.setAlpha(alpha);
                canvas.drawPath(paths[i - 1], paint);
            }
        }
    }

    @Override
    public final void drawStroke(Canvas canvas, int index, int strokeWidth) {
        Path path = paths[index];
        if (path != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha(10);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Clears to alpha 0, fills the cell at level with alpha 255 and each later cell with alpha 0,
     * and leaves earlier cells unfilled. Every border is stroked with alpha 0.
     */
    public final void drawLevel(Canvas canvas, int level) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        canvas.drawPaint(paint);

        if (useCornerEffect()) {
            paint.setPathEffect(new CornerPathEffect(borderRadius * width));
        }

        for (int i = 0; i < paths.length; i++) {
            if (i == level) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(255);
                canvas.drawPath(paths[i], paint);
            } else if (i > level) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(0);
                canvas.drawPath(paths[i], paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth * width);
            paint.setAlpha(0);
            canvas.drawPath(paths[i], paint);
        }
    }
}
