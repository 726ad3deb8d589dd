/*
 * Splits the true-flagged axis into four equal cells at 0, 0.25, 0.5, 0.75 and 1, each spanning a
 * pair of false-flagged nodes running from 0 to 1. The five edge nodes form one chain, while each
 * cell's start and end nodes are linked only to each other and bounded by that cell's two edges.
 */
package app.fuzzy;

public class RuleSet4 extends CellSplitView {
	public RuleSet4() {
		super(4);
		
		anchors = new CurveNode[13];
		CurveNode n1 = new CurveNode(0f, true);
		CurveNode n2 = new CurveNode(.25f, true);
		CurveNode n3 = new CurveNode(.5f, true);
		CurveNode n4 = new CurveNode(.75f, true);
		CurveNode n5 = new CurveNode(1f, true);
		CurveNode n6 = new CurveNode(0f, false);
		CurveNode n7 = new CurveNode(0f, false);
		CurveNode n8 = new CurveNode(0f, false);
		CurveNode n9 = new CurveNode(0f, false);
		CurveNode n2e = new CurveNode(1f, false);
		CurveNode n3e = new CurveNode(1f, false);
		CurveNode n4e = new CurveNode(1f, false);
		CurveNode n5e = new CurveNode(1f, false);
		
		this.setBounds(n1, startAnchor, endAnchor);
		this.addNext(n1, n2);
		this.setBounds(n2, startAnchor, endAnchor);
		this.addNext(n2, n3);
		this.addPrevious(n2, n1);
		this.setBounds(n3, startAnchor, endAnchor);
		this.addNext(n3, n4);
		this.addPrevious(n3, n2);
		this.setBounds(n4, startAnchor, endAnchor);
		this.addNext(n4, n5);
		this.addPrevious(n4, n3);
		this.setBounds(n5, startAnchor, endAnchor);
		this.addPrevious(n5, n4);
		// n6 and n2e belong to the first cell and are bounded by its edges n1 and n2; the next
		// three pairs repeat this one band over.
		this.setBounds(n6, n1, n2);
		this.addNext(n6, n2e);
		this.setBounds(n2e, n1, n2);
		this.addPrevious(n2e, n6);
		this.setBounds(n7, n2, n3);
		this.addNext(n7, n3e);
		this.setBounds(n3e, n2, n3);
		this.addPrevious(n3e, n7);
		this.setBounds(n8, n3, n4);
		this.addNext(n8, n4e);
		this.setBounds(n4e, n3, n4);
		this.addPrevious(n4e, n8);
		this.setBounds(n9, n4, n5);
		this.addNext(n9, n5e);
		this.setBounds(n5e, n4, n5);
		this.addPrevious(n5e, n9);
		
		this.setAnchors(anchors, new CurveNode[] { n1, n2, n3, n4, n5, n6, n7, n8, n9, n2e, n3e, n4e, n5e });
		// Arguments go false-flagged start, left edge, false-flagged end, right edge, so cells[0]
		// covers 0–0.25.
		this.cells[0] = new Transition(n6, n1, n2e, n2);
		this.cells[1] = new Transition(n7, n2, n3e, n3);
		this.cells[2] = new Transition(n8, n3, n4e, n4);
		this.cells[3] = new Transition(n9, n4, n5e, n5);
		
	}

}
