/*
 * Defines three fixed cells with createCell, uses no curve nodes, and reports every index as
 * movable.
 */
package app.fuzzy;

public class ThreeBandCurve extends CellSplitView {
	public ThreeBandCurve() {
			super(3);
			anchors = new CurveNode[12];
			
			// Each cell spans 0.4 on both pairs and is shifted by 0.25 from the last, so
			// neighbours overlap by 0.15.
			cells[0] = createCell(.05f,.45f,.05f,.45f);
			cells[1] = createCell(.3f,.7f,.3f,.7f);
			cells[2] = createCell(.55f,.95f,.55f,.95f);
		}


	@Override
	public boolean isIndexMovable(int index) {
		return true;
	}
	@Override
	public boolean hasCellBackground() {
		return true;
	}
	
	public boolean isUniform() {
		return true;
	}
}
