/*
 * Lays out fifteen cells as five bands along the true-flagged axis, each cut into three cells by
 * two false-flagged divider nodes that differ per band. The true-flagged band edges form one
 * chain, and the dividers form five chains from the shared start n6 to the shared end n2en. Cells
 * are created band by band only after every link and bound is set.
 */
package app.fuzzy;

public class RuleSet15 extends CellSplitView {
	public RuleSet15() {
		super(15);
		anchors = new CurveNode[18];
		CurveNode n1 = new CurveNode(0, true);
		// Band edges sit at 0, 0.18, 0.36, 0.64, 0.82 and 1, so the middle band is 0.28 wide and
		// the others 0.18.
		CurveNode n1s = new CurveNode(0 + 0.18f, true);
		CurveNode n3s = new CurveNode(0 + 0.36f, true);
		CurveNode n4s = new CurveNode(0 + 0.64f, true);
		CurveNode n5s = new CurveNode(0 + 0.82f, true);
		CurveNode n5e = new CurveNode(1, true);
		// False-flagged nodes are the per-band dividers; e.g. the first band uses n7s at 0.4 and
		// n9s at 0.75, the second n6e at 0.35 and n8 at 0.6.
		CurveNode n6 = new CurveNode(0, false);
		CurveNode n6s = new CurveNode(0.3f, false);
		CurveNode n6e = new CurveNode(0.35f, false);
		CurveNode n7s = new CurveNode(0.4f, false);
		CurveNode n7e = new CurveNode(0.4f, false);
		CurveNode n8s = new CurveNode(0.5f, false);
		CurveNode n8 = new CurveNode(0.6f, false);
		CurveNode n9 = new CurveNode(0.6f, false);
		CurveNode n9s = new CurveNode(0.75f, false);
		CurveNode n9e = new CurveNode(0.75f, false);
		CurveNode nn = new CurveNode(0.8f, false);
		CurveNode n2en = new CurveNode(1, false);
		
		this.setAnchors(anchors, new CurveNode[] {
				n1,
				n1s,
				n3s,
				n4s,
				n5s,
				n5e,
				n6,
				n6s,
				n6e,
				n7s,
				n7e,
				n8s,
				n8,
				n9,
				n9s,
				n9e,
				nn,
				n2en
		});
		
		this.setBounds(n1, startAnchor, endAnchor);
		this.addNext(n1, n1s);
		this.setBounds(n1s, startAnchor, endAnchor);
		this.addNext(n1s, n3s);
		this.addPrevious(n1s, n1);
		this.setBounds(n3s, startAnchor, endAnchor);
		this.addNext(n3s, n4s);
		this.addPrevious(n3s, n1s);
		this.setBounds(n4s, startAnchor, endAnchor);
		this.addNext(n4s, n5s);
		this.addPrevious(n4s, n3s);
		this.setBounds(n5s, startAnchor, endAnchor);
		this.addNext(n5s, n5e);
		this.addPrevious(n5s, n4s);
		this.setBounds(n5e, startAnchor, endAnchor);
		this.addPrevious(n5e, n5s);
		this.setBounds(n6, startAnchor, endAnchor);
		// n6 fans out to the first divider of all five bands, and n2en later collects the second
		// divider of each.
		this.addNext(n6, n6s, n6e, n7s, n7e, n8s);
		// Each divider is bounded by the two true-flagged edges of its own band, here n4s and n5s
		// for the fourth band.
		this.setBounds(n6s, n4s, n5s);
		this.addNext(n6s, n9);
		this.addPrevious(n6s, n6);
		this.setBounds(n6e, n1s, n3s);
		this.addNext(n6e, n8);
		this.addPrevious(n6e, n6);
		this.setBounds(n7s, n1, n1s);
		this.addNext(n7s, n9s);
		this.addPrevious(n7s, n6);
		this.setBounds(n7e, n5s, n5e);
		this.addNext(n7e, n9e);
		this.addPrevious(n7e, n6);
		this.setBounds(n8s, n3s, n4s);
		this.addNext(n8s, nn);
		this.addPrevious(n8s, n6);
		this.setBounds(n8, n1s, n3s);
		this.addNext(n8, n2en);
		this.addPrevious(n8, n6e);
		this.setBounds(n9, n4s, n5s);
		this.addNext(n9, n2en);
		this.addPrevious(n9, n6s);
		this.setBounds(n9s, n1, n1s);
		this.addNext(n9s, n2en);
		this.addPrevious(n9s, n7s);
		this.setBounds(n9e, n5s, n5e);
		this.addNext(n9e, n2en);
		this.addPrevious(n9e, n7e);
		this.setBounds(nn, n3s, n4s);
		this.addNext(nn, n2en);
		this.addPrevious(nn, n8s);
		this.setBounds(n2en, startAnchor, endAnchor);
		this.addPrevious(n2en, n9s, n8, nn, n9, n9e);
		
		// Cells run three per band: from n6 to the first divider, between the two dividers, then
		// on to n2en; cells[0] to cells[2] cover the band from n1 to n1s.
		this.cells[0] = new Transition(n6, n1, n7s, n1s);
		this.cells[1] = new Transition(n7s, n1, n9s, n1s);
		this.cells[2] = new Transition(n9s, n1, n2en, n1s);
		this.cells[3] = new Transition(n6, n1s, n6e, n3s);
		this.cells[4] = new Transition(n6e, n1s, n8, n3s);
		this.cells[5] = new Transition(n8, n1s, n2en, n3s);
		this.cells[6] = new Transition(n6, n3s, n8s, n4s);
		this.cells[7] = new Transition(n8s, n3s, nn, n4s);
		this.cells[8] = new Transition(nn, n3s, n2en, n4s);
		this.cells[9] = new Transition(n6, n4s, n6s, n5s);
		this.cells[10] = new Transition(n6s, n4s, n9, n5s);
		this.cells[11] = new Transition(n9, n4s, n2en, n5s);
		this.cells[12] = new Transition(n6, n5s, n7e, n5e);
		this.cells[13] = new Transition(n7e, n5s, n9e, n5e);
		this.cells[14] = new Transition(n9e, n5s, n2en, n5e);
	}

}
