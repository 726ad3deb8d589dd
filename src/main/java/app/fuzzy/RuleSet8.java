/*
 * Builds eight cells in four equal columns along the false-flagged axis, at 0, 0.25, 0.5, 0.75 and
 * 1, each split in two along the true-flagged axis by its own middle node. Every column has its
 * own start, middle and end nodes chained by addNext and addPrevious, and those nodes are bounded
 * by the column's two false-flagged edges.
 */
package app.fuzzy;

public class RuleSet8 extends CellSplitView {
	public RuleSet8() {
		super(8);
		anchors = new CurveNode[17];
		CurveNode n1 = new CurveNode(0f, true);
		CurveNode n1e = new CurveNode(0, true);
		CurveNode n2s = new CurveNode(0, true);
		CurveNode n2e = new CurveNode(0, true);
		// Middle nodes step by 0.2: n3s 0.2, n3e 0.4, n3 0.6 and n4 0.8 for columns one to four,
		// so the split rises column by column.
		CurveNode n3s = new CurveNode(0.2f, true);
		CurveNode n3e = new CurveNode(0.4f, true);
		CurveNode n3 = new CurveNode(0.6f, true);
		CurveNode n4 = new CurveNode(0.8f, true);
		CurveNode n4e = new CurveNode(1, true);
		CurveNode n5e = new CurveNode(1, true);
		CurveNode n5s = new CurveNode(1, true);
		CurveNode n5 = new CurveNode(1, true);
		CurveNode n6 = new CurveNode(0, false);
		CurveNode n6s = new CurveNode(0.25f, false);
		CurveNode n6e = new CurveNode(0.5f, false);
		CurveNode n7s = new CurveNode(0.75f, false);
		CurveNode n7e = new CurveNode(1, false);
		
		this.setBounds(n1, n6, n6s);
		this.addNext(n1, n3s);
		this.setBounds(n1e, n6s, n6e);
		this.addNext(n1e, n3e);
		this.setBounds(n2s, n6e, n7s);
		this.addNext(n2s, n3);
		this.setBounds(n2e, n7s, n7e);
		this.addNext(n2e, n4);
		this.setBounds(n3s, n6, n6s);
		this.addNext(n3s, n4e);
		this.addPrevious(n3s, n1);
		this.setBounds(n3e, n6s, n6e);
		this.addNext(n3e, n5e);
		this.addPrevious(n3e, n1e);
		this.setBounds(n3, n6e, n7s);
		this.addNext(n3, n5s);
		this.addPrevious(n3, n2s);
		this.setBounds(n4, n7s, n7e);
		this.addNext(n4, n5);
		this.addPrevious(n4, n2e);
		this.setBounds(n4e, n6, n6s);
		this.addPrevious(n4e, n3s);
		this.setBounds(n5e, n6s, n6e);
		this.addPrevious(n5e, n3e);
		this.setBounds(n5s, n6e, n7s);
		this.addPrevious(n5s, n3);
		this.setBounds(n5, n7s, n7e);
		this.addPrevious(n5, n4);
		// n6 alone is bounded by the first column's n1 and n4e; the other column edges use
		// startAnchor and endAnchor.
		this.setBounds(n6, n1, n4e);
		this.addNext(n6, n6s);
		this.setBounds(n6s, startAnchor, endAnchor);
		this.addNext(n6s, n6e);
		this.addPrevious(n6s, n6);
		this.setBounds(n6e, startAnchor, endAnchor);
		this.addNext(n6e, n7s);
		this.addPrevious(n6e, n6s);
		this.setBounds(n7s, startAnchor, endAnchor);
		this.addNext(n7s, n7e);
		this.addPrevious(n7s, n6e);
		this.setBounds(n7e, startAnchor, endAnchor);
		this.addPrevious(n7e, n7s);
		
		this.setAnchors(anchors, new CurveNode[] {
			n1,
			n1e,
			n2s,
			n2e,
			n3s,
			n3e,
			n3,
			n4,
			n4e,
			n5e,
			n5s,
			n5,
			n6,
			n6s,
			n6e,
			n7s,
			n7e
		});
		// Cells run two per column, lower part then upper; e.g. cells[2] and cells[3] cover
		// 0.25–0.5 and split at n3e's 0.4.
		this.cells[0] = new Transition(n6, n1, n6s, n3s);
		this.cells[1] = new Transition(n6, n3s, n6s, n4e);
		this.cells[2] = new Transition(n6s, n1e, n6e, n3e);
		this.cells[3] = new Transition(n6s, n3e, n6e, n5e);
		this.cells[4] = new Transition(n6e, n2s, n7s, n3);
		this.cells[5] = new Transition(n6e, n3, n7s, n5s);
		this.cells[6] = new Transition(n7s, n2e, n7e, n4);
		this.cells[7] = new Transition(n7s, n4, n7e, n5);
	}
}
