/*
 * Builds nine cells in two columns, splitting the false-flagged range at .5. The left column cuts
 * the true-flagged range into quarters through c1, c3, c5, c7 and c9, and the right column cuts it
 * into fifths through c1, c2, c4, c6, c8 and c9. c1 and c9 are shared, so c1 has two successors
 * that start both chains and c9 has two predecessors that end them. These two are linked across
 * the whole false range; the other true nodes are linked only across their own column.
 */
package app.fuzzy;

public class FuzzySet9 extends CellSplitView {
	public FuzzySet9() {
		super(9);

		this.anchors = new CurveNode[12];

		CurveNode c1 = new CurveNode(0, true);
		CurveNode c2 = new CurveNode(0.2f, true);
		CurveNode c3 = new CurveNode(0.25f, true);
		CurveNode c4 = new CurveNode(0.4f, true);
		CurveNode c5 = new CurveNode(0.5f, true);
		CurveNode c6 = new CurveNode(0.6f, true);
		CurveNode c7 = new CurveNode(0.75f, true);
		CurveNode c8 = new CurveNode(0.8f, true);
		CurveNode c9 = new CurveNode(1, true);
		CurveNode c10 = new CurveNode(0, false);
		CurveNode c11 = new CurveNode(.5f, false);
		CurveNode c12 = new CurveNode(1, false);

		linkBetween(c1, c10, c12);
		addSuccessors(c1, c2, c3);
		linkBetween(c2, c11, c12);
		addSuccessors(c2, c4);
		addPredecessors(c2, c1);
		linkBetween(c3, c10, c11);
		addSuccessors(c3, c5);
		addPredecessors(c3, c1);
		linkBetween(c4, c11, c12);
		addSuccessors(c4, c6);
		addPredecessors(c4, c2);
		linkBetween(c5, c10, c11);
		addSuccessors(c5, c7);
		addPredecessors(c5, c3);
		linkBetween(c6, c11, c12);
		addSuccessors(c6, c8);
		addPredecessors(c6, c4);
		linkBetween(c7, c10, c11);
		addSuccessors(c7, c9);
		addPredecessors(c7, c5);
		linkBetween(c8, c11, c12);
		addSuccessors(c8, c9);
		addPredecessors(c8, c6);
		linkBetween(c9, c10, c12);
		addPredecessors(c9, c7, c8);
		// Each false-flagged node spans from c1 to c9, the full true range.
		linkBetween(c10, c1, c9);
		addSuccessors(c10, c11);
		linkBetween(c11, c1, c9);
		addSuccessors(c11, c12);
		addPredecessors(c11, c10);
		linkBetween(c12, c1, c9);
		addPredecessors(c12, c11);

		this.fillAnchors(this.anchors,
				new CurveNode[] {c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12});

		// Cells 0 to 3 fill the left column from bottom to top, and cells 4 to 8 the right column.
		// For example, cells[5] covers false .5 to 1 and true .2 to .4.
		this.cells[0] = new Transition(c10, c1, c11, c3);	
		this.cells[1] = new Transition(c10, c3, c11, c5);	
		this.cells[2] = new Transition(c10, c5, c11, c7);	
		this.cells[3] = new Transition(c10, c7, c11, c9);	
		this.cells[4] = new Transition(c11, c1, c12, c2);
		this.cells[5] = new Transition(c11, c2, c12, c4);
		this.cells[6] = new Transition(c11, c4, c12, c6);
		this.cells[7] = new Transition(c11, c6, c12, c8);
		this.cells[8] = new Transition(c11, c8, c12, c9);
	}
}
