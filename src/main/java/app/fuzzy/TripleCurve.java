/*
 * Defines three range-based cells with a background: a fixed full 0 to 1 cell and two movable
 * cells 0.5 wide that overlap from 0.4 to 0.6 in both ranges.
 */
package app.fuzzy;

/// <summary>
/// Complex curve with 3 cells.
/// </summary>
public class TripleCurve extends CellSplitView
{
    public TripleCurve()
    {
        super(3);
        anchors = new CurveNode[12];

        cells[0] = createCell(0, 1, 0, 1);
        cells[1] = createCell(0.1f, 0.6f, 0.1f, 0.6f);
        cells[2] = createCell(0.4f, 0.9f, 0.4f, 0.9f);
    }

    @Override
    public boolean hasCellBackground() { return true; }

    @Override
    public boolean isIndexMovable(int index)
    {
        return index == 1 || index == 2;
    }
}
