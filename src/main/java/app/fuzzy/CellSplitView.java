/*
 * Models a collage layout as rectangular cells in a unit square whose edges are shared CurveNode
 * objects, so moving one node moves every cell edge built on it. A subclass constructor builds the
 * nodes, links them with the neighbour helpers, and fills anchors and cells; anything that walks
 * anchors needs this done first. Touch input goes through isPointInside, which picks the anchor
 * under the pointer and records its starting value, and then through applyGestureEvent, which
 * moves that anchor by the drag delta scaled to the view size. The same cell rectangles feed hit
 * testing in indexAt, the bounds queries, a cached Canvas thumbnail and a GLSL snippet for split
 * rendering.
 */
package app.fuzzy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;

import app.collage.CollageRenderer;
import gesture.Gesture;
import app.gl.ImageTransformBase;
import app.media2.BitmapTransforms;

public abstract class CellSplitView extends ImageTransformBase implements CollageRenderer {
    /**
     * Fixed outer bounds at 0 and 1, used as prev or next links. They are static, so every layout
     * instance shares the same two objects. None of the layouts here put them in anchors, so
     * isPointInside cannot select them and setBorderWidth does not resize them.
     */
    protected final static CurveNode startAnchor = new CurveNode(0, true);
    protected final static CurveNode endAnchor = new CurveNode(1, true);
    // Other names of the two bound nodes used by the layout families.
    protected static final CurveNode lowBound = startAnchor, highBound = endAnchor, UNIT_MIN = startAnchor, UNIT_MAX = endAnchor, L = startAnchor, R = endAnchor;
    // each cell holds its left, top, right and bottom edges
    protected Transition[] cells;
    /**
     * Next free slot in anchors for createCell. Each call fills four slots.
     */
    int anchorCount;
    /**
     * Every draggable node of a layout. Its order is the order used by getAnchorValues and
     * setAnchorValues, and isPointInside searches it from the end.
     */
    protected CurveNode[] anchors;
    protected float borderWidth = 0.01f;
    protected PointF[] points;
    /**
     * Value of the selected anchor when it was picked. applyGestureEvent adds the drag delta to
     * this, not to the current value.
     */
    private float dragStart;
    /**
     * Built by the first getThumbnail call and returned unchanged afterwards, even if nodes move
     * later.
     */
    private Bitmap cachedBitmap;
    /**
     * Replaced with a new RectF on every bounds call, so a rect handed out earlier is not
     * overwritten by a later call.
     */
    private RectF tempRect;
    /**
     * Anchor chosen by the last isPointInside call, or null if that call hit nothing.
     */
    private CurveNode selectedAnchor;
    private int bitmapSize;

    public CellSplitView(int numCells) {
        super(null, -1, -1);
        cells = new Transition[numCells];
        tempRect = new RectF();
        // Thumbnail edge in pixels. setItemSize only has an effect before the first
        // getThumbnail call, which caches its result.
        bitmapSize = 120;
    }

    /**
     * Reads the four edge values with no inset: first, second, third and fourth become left, top,
     * right and bottom.
     */
    private RectF cellBounds(Transition rect) {
        tempRect = new RectF();
        tempRect.left = rect.first.value;
        tempRect.top = rect.second.value;
        tempRect.right = rect.third.value;
        tempRect.bottom = rect.fourth.value;
        return tempRect;
    }

    /**
     * @param canvas the canvas to draw on
     * @param width  width in pixels
     * @param height height in pixels
     */
    private void drawCells(Canvas canvas, int width, int height) {
        // The canvas is cleared to white first, so the gaps left by the insets show as white
        // borders.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        for (Transition cell : cells) {
            // When a layout reports a cell background, the cell's full uninset area is painted
            // white first. This hides whatever earlier cells drew beneath it, which FourCellLayout
            // relies on for cells laid over cell 0.
            if (hasCellBackground()) {
                paint.setColor(Color.WHITE);
                RectF inset = insetBounds(cell, false);
                canvas.drawRect(
                        (int) (inset.left * width),
                        (int) (inset.top * height),
                        (int) (inset.right * width),
                        (int) (inset.bottom * height), paint);
            }
            // Dark fill inset on each side by that edge's handle size. Normalized values are
            // scaled by width or height and truncated, so left 0.2 on a 120-pixel thumbnail gives
            // 24.
            paint.setColor(0xFF313131);
            RectF inset = insetBounds(cell, true);
            canvas.drawRect(
                    (int) (inset.left * width),
                    (int) (inset.top * height),
                    (int) (inset.right * width),
                    (int) (inset.bottom * height), paint);
        }

    }

    /**
     * Orders rows first: if t1 ends at or before t2 starts vertically it returns 1, so cells with
     * larger stored y come first. Larger stored y is smaller y as passed to indexAt. Cells sharing
     * a vertical span are ordered left to right, and 0 is returned when they overlap on both axes.
     * Example: t1 top 0, bottom 0.5 and t2 top 0.5, bottom 1 gives 1, so t2 sorts first. Edges
     * that only touch count as apart.
     */
    private int compareCells(Transition t1, Transition t2) {
        RectF left = cellBounds(t1);
        RectF right = cellBounds(t2);
        if (left.bottom <= right.top) return 1;
        if (right.bottom <= left.top) return -1;
        if (left.right <= right.left) return -1;
        if (right.right <= left.left) return 1;
        return 0;
    }

    /**
     * With fullInset, each edge moves inward by its own node's handle size. With a handle size of
     * 0.02, left 0 becomes 0.02 and right 0.5 becomes 0.48. Without fullInset, the raw bounds come
     * back as in cellBounds.
     */
    private RectF insetBounds(Transition cell, boolean fullInset) {
        tempRect = new RectF();
        tempRect.left = cell.first.value + (fullInset ? cell.first.getHandleSize() : 0);
        tempRect.top = cell.second.value + (fullInset ? cell.second.getHandleSize() : 0);
        tempRect.right = cell.third.value - (fullInset ? cell.third.getHandleSize() : 0);
        tempRect.bottom = cell.fourth.value - (fullInset ? cell.fourth.getHandleSize() : 0);
        return tempRect;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Left and top are positions, but right and bottom hold width and height, so a cell from 0.5
     * to 1 across gives left 0.5 and right 0.5. No insets are applied, and an out-of-range index
     * gives an all-zero rect.
     */
    public RectF getNormalizedBounds(int i) {
        RectF result = tempRect = new RectF();
        if (i >= 0 && i < cells.length) {
            Transition cell = cells[i];
            result.left = cell.first.value;
            result.top = cell.second.value;
            result.right = cell.third.value - result.left;
            result.bottom = cell.fourth.value - result.top;
        }
        return result;
    }

    /**
     * Searches from the last cell down so a later cell beats an earlier one it overlaps, as in
     * drawing order. The tests are strict, so a point exactly on an edge belongs to no cell and
     * gives -1.
     */
    public int indexAt(float x, float y) {
        // cells are stored with the vertical axis flipped
        y = 1 - y;
        for (int i = cells.length - 1; i >= 0; i--) {
            RectF cellBounds = cellBounds(cells[i]);
            if (cellBounds.left < x && cellBounds.right > x &&
                    cellBounds.top < y && cellBounds.bottom > y)
                return i;
        }
        return -1;
    }

    public String[] getTextureNames() {
        return new String[0];
    }

    /**
     * Snapshot of anchor positions in anchors order, in the form setAnchorValues accepts back.
     */
    public float[] getAnchorValues() {
        float[] result = new float[anchors.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = anchors[i].value;
        }
        return result;
    }

    public boolean isIndexMovable(int index) {
        return false;
    }

    /**
     * Applies only an array whose length equals anchors.length. A null or mismatched array is
     * ignored without any signal.
     */
    public void setAnchorValues(float[] values) {
        if (values != null && anchors != null && values.length == anchors.length) {
            for (int i = 0; i < values.length; i++) {
                anchors[i].value = values[i];
            }
        }
    }

    /**
     * Sorts cells in place, so afterwards every cell index (indexAt, getNormalizedBounds, isIndexMovable)
     * refers to the sorted order.
     */
    public void sortCells() {
        Arrays.sort(cells, (t1, t2) ->
                 compareCells(t1, t2));
    }

    /**
     * GLSL fragment for a shader that declares splitMode, texel, inputImageTextureSplit and
     * textureCoordinate. A negative splitMode samples the split texture, zero leaves texel as it
     * is, and a positive value keeps 40 percent of texel plus 0.6. So black 0.0 becomes 0.6 and
     * white 1.0 stays 1.0.
     */
    public String getShaderSnippet() {
        return "if(splitMode<0){\n" +
                "\t\ttexel = texture2D(inputImageTextureSplit, textureCoordinate).rgb;\n" +
                "}else if(splitMode==0){\n" +
                "\t//render camera\n" +
                "}else{\n" +
                "\ttexel=texel*0.4+ vec3(0.6,0.6,0.6);\n" +
                "}\n";
    }

    @Override
    public int getCellCount() {
        return cells.length;
    }

    /**
     * Hook for subclasses: returning true makes drawCells paint each cell's full area white before
     * its inset fill. isIndexMovable is a hook of the same kind.
     */
    public boolean hasCellBackground() {
        return false;
    }

    @Override
    public PointF getPoint(int i) {
        if (points != null && i < points.length) {
            PointF temp = points[i];
            if (temp != null)
                return temp;
        }
        return null;
    }

    @Override
    public String getIconPath() {
        return null;
    }

    public int getResourceId() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
        if (cachedBitmap == null) {
            cachedBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(cachedBitmap);
            // Saves the border width, draws with 0.04, then restores the saved value. Since
            // setBorderWidth resizes every anchor, the anchor sizes end up set to the saved field
            // value afterwards.
            float bw = borderWidth;
            setBorderWidth(borderWidth = 0.04f);
            drawCells(canvas, bitmapSize, bitmapSize);
            setBorderWidth(borderWidth = bw);
            cachedBitmap = BitmapTransforms.flipBitmap(cachedBitmap, false, true);
        }
        return cachedBitmap;
    }

    /**
     * Must run before applyGestureEvent for a drag to move anything. Both methods are synchronized
     * on this view because they share selectedAnchor and dragStart.
     */
    @Override
    public synchronized boolean isPointInside(float x, float y) {
        // Clears any earlier selection first, so a press that misses every anchor leaves nothing
        // to move. The loop runs from the end of anchors, so a later anchor wins where hit areas
        // overlap.
        selectedAnchor = null;
        for (int i = anchors.length - 1; i >= 0; i--) {
            if (anchors[i].contains(x, y)) {
                dragStart = (selectedAnchor = anchors[i]).value;
                break;
            }
        }
        return !(selectedAnchor == null);
    }

    @Override
    public synchronized boolean applyGestureEvent(Gesture.PointerEvent e, int pointerId, int pointerCount) {
        // Both values come from the same start: dragStart plus the horizontal delta as a fraction
        // of view width, and dragStart minus the vertical delta as a fraction of view height. For
        // a start of 0.5 and deltaY 50 on a 500-pixel-tall view, the second value is 0.4. The
        // method returns true even with no selection.
        if (selectedAnchor != null) {
            selectedAnchor.setValue(
                    (dragStart + e.getDeltaX() / getViewWidth()),
                    (dragStart - e.getDeltaY() / getViewHeight()));
        }
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public void drawContent() {

    }

    public synchronized RectF getCellBounds(int i) {
        tempRect = new RectF();
        // The shorter side's ratio replaces the longer axis's factor, so handle insets come out
        // equal in pixels. A 200 by 100 view gives rx 0.5, so a handle of 0.02 insets 0.01 of the
        // width and 0.02 of the height, 2 pixels each. A zero width or height leaves both factors
        // at 1.
        float rx = 1, ry = 1;
        if (getViewHeight() != 0 && getViewWidth() != 0) {
            if (getViewWidth() > getViewHeight())
                rx = getViewHeight() / getViewWidth();
            else ry = getViewWidth() / getViewHeight();
        }
        // As in getNormalizedBounds, right and bottom are width and height after insets; an out-of-range i
        // gives an all-zero rect.
        if (i >= 0 && i < cells.length) {
            Transition cell = cells[i];
            tempRect.left = cell.first.value + cell.first.getHandleSize() * rx;
            tempRect.top = cell.second.value + cell.second.getHandleSize() * ry;
            tempRect.right = cell.third.value - tempRect.left - cell.third.getHandleSize() * rx;
            tempRect.bottom = cell.fourth.value - tempRect.top - cell.fourth.getHandleSize() * ry;
        }
        return tempRect;
    }

    @Override
    public void setItemSize(int size) {
        bitmapSize = size;
    }

    @Override
    public void setBorderWidth(float i) {
        // Resizes every node in anchors but not the shared bound nodes. The borderWidth field
        // itself is left unchanged.
        for (CurveNode anchor : anchors) {
            anchor.setSize(i);
        }
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void setViewSize(float width, float height) {
        // Stores the view size that getCellBounds and applyGestureEvent divide by.
        setViewWidth(width);
        setViewHeight(height);
    }

    /**
     * Copies src into the start of dst. dst must have room for src.length entries or
     * System.arraycopy throws, and any later slots keep their contents.
     */
    protected void copyNodes(CurveNode[] dst, CurveNode... src) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    /**
     * Builds one standalone cell from four fresh nodes and appends them to anchors. The Transition
     * takes top as first and left0 as second, so startTop and endTop become the left and right
     * edges, and startLeft and endLeft become the top and bottom. For example, createCell(0.06f,
     * 0.31333333f, 0.2f, 0.8f) gives left 0.2, top 0.06, right 0.8 and bottom 0.31333333.
     */
    protected Transition createCell(float startLeft, float endLeft, float startTop, float endTop) {
        CurveNode left0 = new CurveNode(startLeft, true),
                left1 = new CurveNode(endLeft, true),
                top = new CurveNode(startTop, false),
                bottom = new CurveNode(endTop, false);
        // Each node's prev and next are the two perpendicular edges it runs between. left0 lists
        // left1 as upper and left1 lists left0 as lower, and top and bottom are paired the same
        // way.
        setNeighbors(left0, top, bottom);
        setUpperNeighbors(left0, left1);
        setNeighbors(left1, top, bottom);
        setLowerNeighbors(left1, left0);
        setNeighbors(top, left0, left1);
        setUpperNeighbors(top, bottom);
        setNeighbors(bottom, left0, left1);
        setLowerNeighbors(bottom, top);
        // Four slots per call. anchors must already be sized for every createCell call, or this
        // throws ArrayIndexOutOfBoundsException.
        anchors[anchorCount++] = left0;
        anchors[anchorCount++] = left1;
        anchors[anchorCount++] = top;
        anchors[anchorCount++] = bottom;
        return new Transition(top, left0, bottom, left1);
    }

    /**
     * Sets only this node's links, with no back-links, so each side needs its own call.
     */
    protected void setNeighbors(CurveNode root, CurveNode prev, CurveNode next) {
        root.prev = prev;
        root.next = next;
    }

    /**
     * Stores the varargs array itself, replacing any earlier upper neighbours rather than adding
     * to them. The "add" aliases below behave the same way, as does setLowerNeighbors.
     */
    protected void setUpperNeighbors(CurveNode node, CurveNode... upperNeighbors) {
        node.upperNeighbors = upperNeighbors;
    }

    protected void setLowerNeighbors(CurveNode node, CurveNode... lowerNeighbors) {
        node.lowerNeighbors = lowerNeighbors;
    }

    // Other names of the build helpers used by the layout families (same order of arguments).
    protected void setBounds(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void setRange(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void setSpan(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void link(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void linkNodes(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void linkRange(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void linkBounds(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void linkBetween(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    protected void connect(CurveNode n, CurveNode prev, CurveNode next) { setNeighbors(n, prev, next); }
    /**
     * setNext through linkBackward all replace the upper-neighbour array.
     */
    protected void setNext(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void addNext(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void linkNext(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void addUpper(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void addSuccessors(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void setSuccessors(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void addForward(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void addOutgoing(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    protected void linkBackward(CurveNode n, CurveNode... upper) { setUpperNeighbors(n, upper); }
    /**
     * setPrev through linkForward all replace the lower-neighbour array.
     */
    protected void setPrev(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void setPrevious(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addPrev(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addPrevious(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void linkPrev(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addLower(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addPredecessors(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void setPredecessors(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addBackward(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void addIncoming(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void linkForward(CurveNode n, CurveNode... lower) { setLowerNeighbors(n, lower); }
    protected void setAnchors(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void fillAnchors(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void setNodes(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void initAnchors(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void initNodes(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void setAnchorNodes(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    protected void setAnchorsAndNodes(CurveNode[] dst, CurveNode... src) { copyNodes(dst, src); }
    /**
     * Takes edges in left, right, top, bottom order and reorders them for createCell. So
     * yCell(0.2f, 0.8f, 0.06f, 0.31333333f) builds the same cell as createCell(0.06f, 0.31333333f,
     * 0.2f, 0.8f).
     */
    protected Transition yCell(float left, float right, float top, float bottom) { return createCell(top, bottom, left, right); }
}
