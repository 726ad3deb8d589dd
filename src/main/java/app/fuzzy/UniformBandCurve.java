/*
 * Builds five standalone cells: a full-range cell at index 0 and four bands, each 0.175 wide with
 * 0.06 gaps, over 0.25 to 0.75.
 */
package app.fuzzy;

public class UniformBandCurve extends CellSplitView {
	public UniformBandCurve() {
		super(5);
		anchors = new CurveNode[20];
		cells[0] = createCell(0f, 1f, 0f, 1f);
		cells[1] = createCell(0.06f, 0.23500001f, 0.25f, 0.75f);
		cells[2] = createCell(0.29500002f, 0.47000003f, 0.25f, 0.75f);
		cells[3] = createCell(0.53000003f, 0.70500004f, 0.25f, 0.75f);
		cells[4] = createCell(0.76500005f, 0.94f, 0.25f, 0.75f);
	}
	
	@Override
	public boolean isIndexMovable(int i) {
		return i > 0;
	}

	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
