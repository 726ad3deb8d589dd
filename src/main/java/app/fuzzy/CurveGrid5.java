/*
 * Builds five cells from fixed fractions: cells[0] spans 0 to 1 on both axes, and four inset cells
 * form a 2 by 2 grid inside it.
 */
package app.fuzzy;

public class CurveGrid5 extends CellSplitView {
	public CurveGrid5() {
		super(5);

		anchors = new CurveNode[5 * 4];

		// single transition across entire space, plus 4 subspaces within
		cells[0] = createCell(0, 1, 0, 1);
		// An inset of 0.06 from each edge and a split at 0.47/0.53 leave a 0.06-wide gap between
		// neighbouring inner cells.
		cells[1] = createCell(0.06f, 0.47f, 0.06f, 0.47f);
		cells[2] = createCell(0.06f, 0.47f, 0.53f, 0.94f);
		cells[3] = createCell(0.53f, 0.94f, 0.06f, 0.47f);
		cells[4] = createCell(0.53f, 0.94f, 0.53f, 0.94f);
	}

	@Override
	public boolean isIndexMovable(int index) {
		// Index 0 is the only index that is not movable.
		return index > 0;
	}

	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
