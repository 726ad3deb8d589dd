/*
 * Builds five cells by cutting the false-flagged range at 0, .333, .666 and 1. The first third is
 * one cell over the whole true-flagged range, and each of the other thirds is split at true .5 by
 * the shared node u1. So u1 has two predecessors and two successors, and l4 fans out to the
 * separate value-1 nodes l5 and l6, one per cell. Equal-valued nodes (l1, l2, l3 at 0; u, u2, m3
 * at 1) keep each column's ends apart.
 */
package app.fuzzy;

public class FuzzySet5 extends CellSplitView {
	public FuzzySet5() {
		super(5);

		this.anchors = new CurveNode[12];

		CurveNode low = lowBound;
		CurveNode l1 = new CurveNode(0, true);
		CurveNode l2 = new CurveNode(0, true);
		CurveNode l3 = new CurveNode(0, true);
		CurveNode u1 = new CurveNode(0.5f, true);
		CurveNode u = new CurveNode(1, true);
		CurveNode u2 = new CurveNode(1, true);
		CurveNode m3 = new CurveNode(1, true);

		CurveNode m1 = new CurveNode(0, false);
		CurveNode m2 = new CurveNode(.333f, false);
		CurveNode l4 = new CurveNode(.666f, false);
		CurveNode l5 = new CurveNode(1, false);
		CurveNode l6 = new CurveNode(1, false);
		CurveNode high = highBound;

		linkBetween(l1, m1, m2);
		addSuccessors(l1, u);
		linkBetween(l2, m2, l4);
		addSuccessors(l2, u1);
		linkBetween(l3, l4, l5);
		addSuccessors(l3, u1);
		// u1 spans the last two thirds, from m2 up to highBound.
		linkBetween(u1, m2, high);
		addSuccessors(u1, u2, m3);
		addPredecessors(u1, l2, l3);
		linkBetween(u, m1, m2);
		addPredecessors(u, l1);
		linkBetween(u2, m2, l4);
		addPredecessors(u2, u1);
		linkBetween(m3, l4, l6);
		addPredecessors(m3, u1);
		linkBetween(m1, l1, u);
		addSuccessors(m1, m2);
		linkBetween(m2, low, high);
		addSuccessors(m2, l4);
		addPredecessors(m2, m1);
		linkBetween(l4, low, high);
		addSuccessors(l4, l5, l6);
		addPredecessors(l4, m2);
		linkBetween(l5, l3, u1);
		addPredecessors(l5, l4);
		linkBetween(l6, u1, m3);
		addPredecessors(l6, l4);

		this.fillAnchors(this.anchors,
				new CurveNode[] {l1, l2, l3, u1, u, u2, m3, m1, m2, l4, l5, l6});
		
		// Each cell lists false low, true low, false high, true high. For example, cells[2] covers
		// false .333 to .666 and true .5 to 1.
		this.cells[0] = new Transition(m1, l1, m2, u);
		this.cells[1] = new Transition(m2, l2, l4, u1); // l2u1m2l4
		this.cells[2] = new Transition(m2, u1, l4, u2); // u1u2m2l4
		this.cells[3] = new Transition(l4, l3, l5, u1); // l3u1l4l5
		this.cells[4] = new Transition(l4, u1, l6, m3); // u1m3l4l6
	}
}
