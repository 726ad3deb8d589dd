/*
 * Makes three cells from four numbers each through createCell, reports only indices 1 and 2 as
 * movable, and turns on the cell background.
 */
package app.fuzzy;

public class PatchLayout1 extends CellSplitView
{
	public PatchLayout1()
	{
		super(3);
		
		this.anchors = new CurveNode[12];
		
		cells[0] = createCell(0, 1, 0, 1);
		cells[1] = createCell(0.1f, 0.45f, 0.2f, 0.8f);
		cells[2] = createCell(0.55f, 0.9f, 0.2f, 0.8f);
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
