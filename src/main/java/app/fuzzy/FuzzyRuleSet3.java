/*
 * Builds three cells from ten curve nodes. True-flagged nodes 0 to 3 form one chain bounded by
 * startAnchor and endAnchor, and false-flagged nodes 4 to 9 form three separate pairs: 4 to 7, 5
 * to 8 and 6 to 9.
 */
package app.fuzzy;

public class FuzzyRuleSet3 extends CellSplitView {

	@Override
	public boolean hasCellBackground() {
		return true;
	}

	public FuzzyRuleSet3() {
		super(3);

		anchors = new CurveNode[10];
		fillAnchors(anchors, new CurveNode[] {
			new CurveNode(0f, true), new CurveNode(0.333f, true), new CurveNode(0.666f, true), new CurveNode(1f, true), 
			new CurveNode(0f, false), new CurveNode(0.1f, false), new CurveNode(0.2f, false), 
			new CurveNode(0.8f, false), new CurveNode(0.9f, false), new CurveNode(1f, false)
		});
		
		setBounds(anchors[0], startAnchor, endAnchor);
		setSuccessors(anchors[0], anchors[1]);
		
		setBounds(anchors[1], startAnchor, endAnchor);
		setSuccessors(anchors[1], anchors[2]);
		setPredecessors(anchors[1], anchors[0]);
		
		setBounds(anchors[2], startAnchor, endAnchor);
		setPredecessors(anchors[2], anchors[1]);
		setSuccessors(anchors[2], anchors[3]);
		
		setBounds(anchors[3], startAnchor, endAnchor);
		setPredecessors(anchors[3], anchors[2]);
		
		// Each false-flagged pair is bounded by the two consecutive true-flagged nodes of its own
		// cell.
		setBounds(anchors[4], anchors[0], anchors[1]);
		setSuccessors(anchors[4], anchors[7]);
		
		setBounds(anchors[5], anchors[1], anchors[2]);
		setSuccessors(anchors[5], anchors[8]);
		
		setBounds(anchors[6], anchors[2], anchors[3]);
		setSuccessors(anchors[6], anchors[9]);
		
		setBounds(anchors[7], anchors[0], anchors[1]);
		setPredecessors(anchors[7], anchors[4]);
		
		setBounds(anchors[8], anchors[1], anchors[2]);
		setPredecessors(anchors[8], anchors[5]);
		
		setBounds(anchors[9], anchors[2], anchors[3]);
		setPredecessors(anchors[9], anchors[6]);

		// Cell 1 takes anchors 5 and 8 (0.1 and 0.9), both bounded by its own true-flagged anchors
		// 1 and 2 (0.333 and 0.666), so no two cells share a false-flagged node.
		cells[0] = new Transition(anchors[4], anchors[0], anchors[7], anchors[1]);
		cells[1] = new Transition(anchors[5], anchors[1], anchors[8], anchors[2]);
		cells[2] = new Transition(anchors[6], anchors[2], anchors[9], anchors[3]);
	}
}
