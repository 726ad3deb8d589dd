/*
 * Builds a fixed 4 by 3 grid of twelve cells. True-flagged nodes cut one range at 0, .25, .5, .75
 * and 1, and false-flagged nodes cut the other at 0, .25, .7 and 1. Every node is linked between
 * lowBound and highBound and chained to its neighbours in ascending order. Each cell is then a
 * Transition over the two bounding nodes from each chain.
 */
package app.fuzzy;

public class FuzzySet12 extends CellSplitView {
	public FuzzySet12() {
		super(12);

		this.anchors = new CurveNode[9];

		CurveNode d = new CurveNode(0, true);
		CurveNode l1 = new CurveNode(.25f, true);
		CurveNode l2 = new CurveNode(.5f, true);
		CurveNode l3 = new CurveNode(.75f, true);
		CurveNode u = new CurveNode(1, true);
		CurveNode f = new CurveNode(0, false);
		CurveNode l4 = new CurveNode(.25f, false);
		CurveNode l5 = new CurveNode(.7f, false);
		CurveNode g = new CurveNode(1, false);

		// Anchors hold the true-flagged nodes first, then the false-flagged ones; lowBound and
		// highBound are not among them.
		fillAnchors(this.anchors,
				new CurveNode[] {d, l1, l2, l3, u, f, l4, l5, g});

		CurveNode b = lowBound;
		CurveNode a = highBound;

		linkBetween(d, b, a);
		addSuccessors(d, l1);
		linkBetween(l1, b, a);
		addSuccessors(l1, l2);
		addPredecessors(l1, d);
		linkBetween(l2, b, a);
		addSuccessors(l2, l3);
		addPredecessors(l2, l1);
		linkBetween(l3, b, a);
		addSuccessors(l3, u);
		addPredecessors(l3, l2);
		linkBetween(u, b, a);
		addPredecessors(u, l3);
		linkBetween(f, b, a);
		addSuccessors(f, l4);
		linkBetween(l4, b, a);
		addSuccessors(l4, l5);
		addPredecessors(l4, f);
		linkBetween(l5, b, a);
		addSuccessors(l5, g);
		addPredecessors(l5, l4);
		linkBetween(g, b, a);
		addPredecessors(g, l5);

		// Cell index is row times three plus column, where the row is the true-flagged interval
		// and the column the false one. For example, cells[7] is row 2 (.5 to .75) and column 1
		// (.25 to .7). Arguments go false low, true low, false high, true high.
		cells[0] = new Transition(f, d, l4, l1);
		cells[1] = new Transition(l4, d, l5, l1);
		cells[2] = new Transition(l5, d, g, l1);
		cells[3] = new Transition(f, l1, l4, l2);
		cells[4] = new Transition(l4, l1, l5, l2);
		cells[5] = new Transition(l5, l1, g, l2);
		cells[6] = new Transition(f, l2, l4, l3);
		cells[7] = new Transition(l4, l2, l5, l3);
		cells[8] = new Transition(l5, l2, g, l3);
		cells[9] = new Transition(f, l3, l4, u);
		cells[10] = new Transition(l4, l3, l5, u);
		cells[11] = new Transition(l5, l3, g, u);
	}
}
