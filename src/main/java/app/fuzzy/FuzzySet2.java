/*
 * Builds two overlapping cells: one spans false-flagged 0 to .8 and true-flagged 0 to .5, the
 * other false .2 to 1 and true .5 to 1. They meet at the true node e, the only node linked between
 * lowBound and highBound; every other node is linked between the opposite-flag nodes bounding its
 * cell.
 */
package app.fuzzy;

public class FuzzySet2 extends CellSplitView {
	public FuzzySet2() {
		super(2);

		anchors = new CurveNode[7];

		CurveNode c = new CurveNode(0, true);
		CurveNode e = new CurveNode(.5f, true);
		CurveNode a = new CurveNode(1, true);
		CurveNode b = new CurveNode(0, false);
		CurveNode d = new CurveNode(.2f, false);
		CurveNode f = new CurveNode(.8f, false);
		CurveNode g = new CurveNode(1, false);

		linkBetween(c, b, f);
		addSuccessors(c, e);
		linkBetween(e, lowBound, highBound);
		addPredecessors(e, c);
		addSuccessors(e, a);
		linkBetween(a, d, g);
		addPredecessors(a, e);
		linkBetween(b, c, e);
		addSuccessors(b, f);
		linkBetween(d, e, a);
		addSuccessors(d, g);
		linkBetween(f, c, e);
		addPredecessors(f, b);
		linkBetween(g, e, a);
		addPredecessors(g, d);

		// Unlike FuzzySet12, false-flagged nodes come first in the anchor order.
		fillAnchors(anchors,
				new CurveNode[] {b, d, f, g, c, e, a});
		
		this.cells[0] = new Transition(b, c, f, e);
		this.cells[1] = new Transition(d, e, g, a);
	}
	
	/**
	 * Always returns true, replacing the inherited answer.
	 */
	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
