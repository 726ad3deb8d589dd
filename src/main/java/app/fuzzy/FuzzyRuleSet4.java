/*
 * Builds four cells with createCell rather than linked curve nodes.
 */
package app.fuzzy;

public class FuzzyRuleSet4 extends CellSplitView {

	@Override
	public boolean hasCellBackground () {
		return true;
	}

	@Override
	public boolean isIndexMovable (int index) {
		return index > 0;
	}

	public FuzzyRuleSet4() {
		super(4);

		anchors = new CurveNode[16];
		
		cells[0] = createCell(0f, 1f, 0f, 1f);
		// Cells 1 to 3 step by 0.25 and each span is 0.4 wide, so neighbours overlap by 0.15.
		cells[1] = createCell(0.05f, 0.45f, 0.05f, 0.45f);
		cells[2] = createCell(0.3f, 0.7f, 0.3f, 0.7f);
		cells[3] = createCell(0.55f, 0.95f, 0.55f, 0.95f);
	}
}
