/*
 * Defines three cells straight from coordinates through createCell: one covering 0 to 1 in all
 * four values, and two inner cells whose value pairs are swapped copies of each other.
 */
package app.fuzzy;

import android.graphics.PointF;

public class CurvePresetB extends CellSplitView {
    public CurvePresetB() {
        super(3);
        anchors = new CurveNode[12];
        cells[0] = createCell(0f, 1f, 0f, 1f);
        cells[1] = createCell(0.1f, 0.6f, 0.4f, 0.9f);
        cells[2] = createCell(0.4f, 0.9f, 0.1f, 0.6f);
        // Only points[1] is set here; entries 0 and 2 stay null.
        points = new PointF[3];
        points[1] = new PointF(1f, 0f);
    }

    @Override
    public boolean isIndexMovable(int index) { return index == 1 || index == 2; }

    @Override
    public boolean hasCellBackground() { return true; }
}
