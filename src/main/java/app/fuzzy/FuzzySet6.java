/*
 * Builds six cells in three rows, cutting the true-flagged range at 0, .333, .666 and 1; the rows
 * hold one, two and three cells. The bottom row spans the whole false-flagged range, the middle
 * row splits it at .5, and the top row splits it at .333 and .666. Each row keeps its own
 * false-flagged end nodes, so c7, c8 and c9 all sit at 0 and c13, c14 and c15 at 1. The true chain
 * c1, c2, c3 fans out from c3 to the three value-1 nodes c4, c5 and c6, one per top-row cell.
 */
package app.fuzzy;

public class FuzzySet6 extends CellSplitView {
	public FuzzySet6() {
		super(6);

		this.anchors = new CurveNode[15];

		CurveNode low = lowBound;
		CurveNode c1 = new CurveNode(0, true);
		CurveNode c2 = new CurveNode(.333f, true);
		CurveNode c3 = new CurveNode(.666f, true);
		CurveNode c4 = new CurveNode(1, true);
		CurveNode c5 = new CurveNode(1, true);
		CurveNode c6 = new CurveNode(1, true);
		CurveNode c7 = new CurveNode(0, false);
		CurveNode c8 = new CurveNode(0, false);
		CurveNode c9 = new CurveNode(0, false);
		CurveNode c10 = new CurveNode(.333f, false);
		CurveNode c11 = new CurveNode(.5f, false);
		CurveNode c12 = new CurveNode(.666f, false);
		CurveNode c13 = new CurveNode(1, false);
		CurveNode c14 = new CurveNode(1, false);
		CurveNode c15 = new CurveNode(1, false);
		CurveNode high = highBound;
		
		linkBetween(c1, c7, c13);
		addSuccessors(c1, c2);
		// c2 and c3 each border more than one row, so they are linked between the outer bounds.
		linkBetween(c2, low, high);
		addSuccessors(c2, c3);
		addPredecessors(c2, c1);
		linkBetween(c3, low, high);
		addSuccessors(c3, c4, c5, c6);
		addPredecessors(c3, c2);
		linkBetween(c4, c9, c10);
		addPredecessors(c4, c3);
		linkBetween(c5, c10, c12);
		addPredecessors(c5, c3);
		linkBetween(c6, c12, c15);
		addPredecessors(c6, c3);
		linkBetween(c7, c1, c2);
		addSuccessors(c7, c13);
		linkBetween(c8, c2, c3);
		addSuccessors(c8, c11);
		linkBetween(c9, c3, c4);
		addSuccessors(c9, c10);
		// c10 and c12 are each shared by two top-row cells and are linked from c3 up to highBound.
		linkBetween(c10, c3, high);
		addSuccessors(c10, c12);
		addPredecessors(c10, c9);
		linkBetween(c11, c2, c3);
		addSuccessors(c11, c14);
		addPredecessors(c11, c8);
		linkBetween(c12, c3, high);
		addSuccessors(c12, c15);
		addPredecessors(c12, c10);
		linkBetween(c13, c1, c2);
		addPredecessors(c13, c7);
		linkBetween(c14, c2, c3);
		addPredecessors(c14, c11);
		linkBetween(c15, c3, c6);
		addPredecessors(c15, c12);

		fillAnchors(this.anchors,
				new CurveNode[] {c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15});
		
		// As an example, cells[4] covers false .333 to .666 and true .666 to 1, the middle cell of
		// the top row.
		this.cells[0] = new Transition(c7, c1, c13, c2);
		this.cells[1] = new Transition(c8, c2, c11, c3);
		this.cells[2] = new Transition(c11, c2, c14, c3);
		this.cells[3] = new Transition(c9, c3, c10, c4);
		this.cells[4] = new Transition(c10, c3, c12, c5);
		this.cells[5] = new Transition(c12, c3, c15, c6);
	}
}
