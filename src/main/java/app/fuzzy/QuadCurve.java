/*
 * Defines a four-cell layout from numeric ranges through createCell rather than from linked
 * CurveNode objects, with a cell background and every cell but the first movable.
 */
package app.fuzzy;

import android.graphics.PointF;

/// <summary>
/// Complex curve with 4 cells.
/// </summary>
public class QuadCurve extends CellSplitView
{
    public QuadCurve()
    {
        super(4);
        anchors = new CurveNode[16];

        cells[0] = createCell(0, 1, 0, 1);
        // Cells 1 to 3 each get two ranges 0.4 wide: cell 2 is centred on 0.5, and cells 1 and 3
        // swap 0.05–0.45 with 0.55–0.95.
        cells[1] = createCell(0.05f, 0.45f, 0.55f, 0.95f);
        cells[2] = createCell(0.3f, 0.7f, 0.3f, 0.7f);
        cells[3] = createCell(0.55f, 0.95f, 0.05f, 0.45f);

        points = new PointF[4];
        points[0] = new PointF(1, 0);
        points[1] = new PointF(1, 0);
        points[2] = new PointF(1, 0);
    }

    @Override
    public boolean hasCellBackground() { return true; }

    @Override
    public boolean isIndexMovable(int index)
    {
        return index > 0;
    }
}
