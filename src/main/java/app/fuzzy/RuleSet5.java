/*
 * Builds five cells in three columns along the false-flagged axis, split at n6e's 0.333 and n7s's
 * 0.666. The outer columns are each cut in two at 0.5 on the true-flagged axis, while the middle
 * column stays whole. n6e and n7s chain the columns together and are bounded by startAnchor and
 * endAnchor.
 */
package app.fuzzy;

public class RuleSet5 extends CellSplitView {
	public RuleSet5() {
		super(5);
		anchors = new CurveNode[14];
		CurveNode n1 = new CurveNode(0, true);
		CurveNode n2 = new CurveNode(0, true);
		CurveNode n3 = new CurveNode(0, true);
		// n4 and n4s both start at 0.5 and cut the first and third columns into lower and upper
		// cells.
		CurveNode n4 = new CurveNode(0.5f, true);
		CurveNode n4s = new CurveNode(0.5f, true);
		CurveNode n4e = new CurveNode(1, true);
		CurveNode n5s = new CurveNode(1, true);
		CurveNode n5e = new CurveNode(1, true);
		CurveNode n6 = new CurveNode(0, false);
		CurveNode n6s = new CurveNode(0, false);
		CurveNode n6e = new CurveNode(0.333f, false);
		CurveNode n7s = new CurveNode(0.666f, false);
		CurveNode n7e = new CurveNode(1, false);
		CurveNode n7 = new CurveNode(1, false);
		
		this.setBounds(n1, n6, n6e);
		this.addNext(n1, n4);
		this.setBounds(n2, n6e, n7s);
		this.addNext(n2, n5e);
		this.setBounds(n3, n7s, n7e);
		this.addNext(n3, n4s);
		this.setBounds(n4, startAnchor, n6e);
		this.addNext(n4, n5s);
		this.addPrevious(n4, n1);
		this.setBounds(n4s, n7s, endAnchor);
		this.addNext(n4s, n4e);
		this.addPrevious(n4s, n3);
		this.setBounds(n5s, n6s, n6e);
		this.addPrevious(n5s, n4);
		this.setBounds(n5e, n6e, n7s);
		this.addPrevious(n5e, n2);
		this.setBounds(n4e, n7s, n7);
		this.addPrevious(n4e, n4s);
		this.setBounds(n6, n1, n4);
		this.addNext(n6, n6e);
		this.setBounds(n6s, n4, n5s);
		this.addNext(n6s, n6e);
		this.setBounds(n6e, startAnchor, endAnchor);
		this.addNext(n6e, n7s);
		this.addPrevious(n6e, n6, n6s);
		this.setBounds(n7s, startAnchor, endAnchor);
		this.addNext(n7s, n7e, n7);
		this.addPrevious(n7s, n6e);
		this.setBounds(n7e, n3, n4s);
		this.addPrevious(n7e, n7s);
		this.setBounds(n7, n4s, n4e);
		this.addPrevious(n7, n7s);
		
		this.setAnchors(anchors, new CurveNode[] { n1, n2, n3, n4, n4s, n5s, n5e, n4e, n6, n6s, n6e, n7s, n7e, n7 });
		this.cells[0] = new Transition(n6, n1, n6e, n4);
		this.cells[1] = new Transition(n6s, n4, n6e, n5s);
		// The middle cell spans the whole true-flagged range, from n2 at 0 to n5e at 1.
		this.cells[2] = new Transition(n6e, n2, n7s, n5e);
		this.cells[3] = new Transition(n7s, n3, n7e, n4s);
		this.cells[4] = new Transition(n7s, n4s, n7, n4e);
	}

}
