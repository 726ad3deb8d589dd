/*
 * Builds five cells from seven linked curve nodes: two Transition cells on that node graph and
 * three free cells placed by fractions, with cell backgrounds on and indices below 2 held fixed.
 */
package app.fuzzy;

public class BoundedRuleSet extends CellSplitView  {

	public BoundedRuleSet() {
		super(5);
		
		anchors = new CurveNode[19];
		CurveNode n1 = new CurveNode(0f, true);
		CurveNode n2 = new CurveNode(.5f, true);
		CurveNode n3 = new CurveNode(1f, true);
		CurveNode n3s = new CurveNode(0f, false);
		CurveNode n4s = new CurveNode(0f, false);
		CurveNode n6 = new CurveNode(1f, false);
		CurveNode n7 = new CurveNode(1f, false);
		
		this.setBounds(n1, n4s, n6);
		this.addNext(n1, n2);
		this.setBounds(n2, startAnchor, endAnchor);
		this.addPrevious(n2, n1);
		this.addNext(n2, n3);
		this.setBounds(n3, n3s, n7);
		this.addPrevious(n3, n2);
		this.setBounds(n4s, n1, n2);
		this.addNext(n4s, n6);
		this.setBounds(n3s, n2, n3);
		this.addNext(n3s, n7);
		this.setBounds(n6, n1, n2);
		this.addPrevious(n6, n4s);
		this.setBounds(n7, n2, n3);
		this.addPrevious(n7, n3s);
		this.setAnchors(anchors, new CurveNode[] { n4s, n3s, n6, n7, n1, n2, n3 });
		this.anchorCount = 7;
		
		// Transitions take false-, true-, false- and true-flagged nodes in that order; these two
		// split the true-flagged axis at n2's 0.5.
		this.cells[0] = new Transition(n4s, n1, n6, n2);
		this.cells[1] = new Transition(n3s, n2, n7, n3);
		// Three equal bands with a 0.06 margin at each edge and between bands: (1 − 4 × 0.06) / 3
		// ≈ 0.2533, giving 0.06–0.3133, 0.3733–0.6267 and 0.6867–0.94.
		this.cells[2] = this.createCell(0.25f, 0.75f, 0.06f, 0.31333333f);
		this.cells[3] = this.createCell(0.25f, 0.75f, 0.37333333f, 0.62666667f);
		this.cells[4] = this.createCell(0.25f, 0.75f, 0.68666667f, 0.94f);
		
	}
	@Override
	public boolean isIndexMovable(int index) {
		// the path borders are not movable.
		return index > 1;
	}
	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
