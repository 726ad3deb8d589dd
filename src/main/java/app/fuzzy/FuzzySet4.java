/*
 * Builds four cells by cutting the false-flagged range at 0, .333, .666 and 1. Only the first
 * third is split again, at true-flagged .5, giving cells 0 and 1; cells 2 and 3 each cover true 0
 * to 1. Each column gets its own true-flagged end nodes, so distinct nodes share the values 0 and
 * 1, and c8 and c9 both sit at false 0. Nodes are chained upward within each column, and c10
 * closes both first-column chains through two predecessors.
 */
package app.fuzzy;

public class FuzzySet4 extends CellSplitView {
	public FuzzySet4() {
		super(4);

		this.anchors = new CurveNode[12];

		CurveNode low = lowBound;
		CurveNode c1 = new CurveNode(0, true);
		CurveNode c2 = new CurveNode(0, true);
		CurveNode c3 = new CurveNode(0, true);
		CurveNode c4 = new CurveNode(.5f, true);
		CurveNode c5 = new CurveNode(1, true);
		CurveNode c6 = new CurveNode(1, true);
		CurveNode c7 = new CurveNode(1, true);
		CurveNode c8 = new CurveNode(0, false);
		CurveNode c9 = new CurveNode(0, false);
		CurveNode c10 = new CurveNode(.333f, false);
		CurveNode c11 = new CurveNode(.666f, false);
		CurveNode c12 = new CurveNode(1, false);
		CurveNode high = highBound;
					
		linkBetween(c1, c8, c10);
		addSuccessors(c1, c4);
		linkBetween(c2, c10, c11);
		addSuccessors(c2, c6);
		linkBetween(c3, c11, c12);
		addSuccessors(c3, c7);
		linkBetween(c4, low, c10);
		addSuccessors(c4, c5);
		addPredecessors(c4, c1);
		linkBetween(c5, c9, c10);
		addPredecessors(c5, c4);
		linkBetween(c6, c10, c11);
		addPredecessors(c6, c2);
		linkBetween(c7, c11, c12);
		addPredecessors(c7, c3);
		linkBetween(c8, c1, c4);
		addSuccessors(c8, c10);
		linkBetween(c9, c4, c5);
		addSuccessors(c9, c10);
		// c10 and c11 border more than one cell, so they are linked between the outer bounds
		// rather than one cell's nodes.
		linkBetween(c10, low, high);
		addSuccessors(c10, c11);
		addPredecessors(c10, c8, c9);
		linkBetween(c11, low, high);
		addSuccessors(c11, c12);
		addPredecessors(c11, c10);
		linkBetween(c12, c3, c7);
		addPredecessors(c12, c11);

		fillAnchors(this.anchors,
				new CurveNode[] {c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12});
		
		this.cells[0] = new Transition(c8, c1, c10, c4);
		this.cells[1] = new Transition(c9, c4, c10, c5);
		this.cells[2] = new Transition(c10, c2, c11, c6);
		this.cells[3] = new Transition(c11, c3, c12, c7);
	}
	
	
}
