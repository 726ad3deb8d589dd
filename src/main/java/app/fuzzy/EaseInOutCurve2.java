/*
 * Sets up a two-cell split view whose cells use the same four numbers with the pairs swapped,
 * reports a cell background and mirroring, and lets only index 1 move.
 */
package app.fuzzy;

import android.graphics.PointF;

public class EaseInOutCurve2 extends CellSplitView {

    public EaseInOutCurve2() {
        super(2);

        anchors = new CurveNode[8];

        cells[0] = createCell(0.0f, 0.6f, 0.4f, 1.0f);
        cells[1] = createCell(0.4f, 1.0f, 0.0f, 0.6f);

        points = new PointF[2];
        points[0] = new PointF(1f, 0);
    }

    @Override
    public boolean hasCellBackground() {
        return true;
    }

    public boolean isMirrored() {
        return true;
    }

    @Override
    public boolean isIndexMovable(int index) {
        return (index == 1);
    }
}
