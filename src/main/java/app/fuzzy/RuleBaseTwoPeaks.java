/*
 * Builds three cells from raw values. One covers 0.0 to 1.0 in both pairs; the other two share 0.2
 * to 0.8 and leave a gap between 0.45 and 0.55.
 */
package app.fuzzy;

public class RuleBaseTwoPeaks extends CellSplitView
{

	public RuleBaseTwoPeaks()
	{
		super(3);
		anchors = new CurveNode[12];

		cells[0] = createCell(0.0f, 1.0f, 0.0f, 1.0f);
		cells[1] = createCell(0.2f, 0.8f, 0.1f, 0.45f);
		cells[2] = createCell(0.2f, 0.8f, 0.55f, 0.9f);

	}

	@Override
	public boolean isIndexMovable(int index)
	{
		return index == 1 || index == 2;
	}

	@Override
	public boolean hasCellBackground()
	{
		return true;
	}
}
