/*
 * Builds three cells from float offsets with createCell instead of linked nodes, and reports every
 * index as movable, with cell backgrounds on and cyclic set to true.
 */
package app.fuzzy;

import android.graphics.PointF;

public class ShakeCurve extends CellSplitView {
    public ShakeCurve()
    {
        super(3);
        anchors = new CurveNode[12];

        final float offset0 = 0.05f;
        final float offset1 = 0.45f;
        final float offset2 = 0.55f;
        final float offset3 = 0.95f;

        cells[0] = createCell(offset0, offset1, offset2, offset3);
        cells[1] = createCell(0.3f, 0.7f, 0.3f, 0.7f);
        // Passes cell 0's two offset pairs in swapped order.
        cells[2] = createCell(offset2, offset3, offset0, offset1);

        // only the first two of the three control points are set
        points = new PointF[3];
        points[0] = new PointF(1, 0);
        points[1] = new PointF(1, 0);
    }

    @Override
    public boolean isIndexMovable(int index) { return true; }

    @Override
    public boolean hasCellBackground() {
        return true;
    }

    public boolean isCyclic() { return true; }
}
