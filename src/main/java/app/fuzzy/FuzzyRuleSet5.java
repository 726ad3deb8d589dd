/*
 * Builds five cells that fan out from one true-flagged hub, anchor 1, which has anchor 0 as
 * predecessor, anchors 2 to 5 as successors, and startAnchor and endAnchor as bounds.
 * False-flagged nodes form a pair from 6 to 11 for cell 0 and a chain 7, 8, 9, 10, 12 for cells 1
 * to 4. Every Transition includes anchor 1.
 */
package app.fuzzy;

public class FuzzyRuleSet5 extends CellSplitView {

	public FuzzyRuleSet5() {
		super(5);

		anchors = new CurveNode[13];
		fillAnchors(anchors, new CurveNode[] {
			new CurveNode(0f, true), new CurveNode(0.5f, true), new CurveNode(1f, true), 
			new CurveNode(1f, true), new CurveNode(1f, true), new CurveNode(1f, true), 
			new CurveNode(0f, false), new CurveNode(0f, false), new CurveNode(0.25f, false), 
			new CurveNode(0.5f, false), new CurveNode(0.75f, false), new CurveNode(1f, false), 
			new CurveNode(1f, false)
		});
		
		setBounds(anchors[0], anchors[6], anchors[11]);
		setSuccessors(anchors[0], anchors[1]);
		
		setBounds(anchors[1], startAnchor, endAnchor);
		setSuccessors(anchors[1], anchors[2], anchors[3], anchors[4], anchors[5]);
		setPredecessors(anchors[1], anchors[0]);

		// Anchors 2 to 5 are each bounded by a consecutive pair from the 7 to 12 chain. For
		// example, anchor 3 is bounded by anchors 8 and 9 (0.25 and 0.5), the false-flagged nodes
		// of cell 2.
		setBounds(anchors[2], anchors[7], anchors[8]);
		setPredecessors(anchors[2], anchors[1]);
		
		setBounds(anchors[3], anchors[8], anchors[9]);
		setPredecessors(anchors[3], anchors[1]);
		
		setBounds(anchors[4], anchors[9], anchors[10]);
		setPredecessors(anchors[4], anchors[1]);
		
		setBounds(anchors[5], anchors[10], anchors[12]);
		setPredecessors(anchors[5], anchors[1]);
		
		setBounds(anchors[6], anchors[0], anchors[1]);
		setSuccessors(anchors[6], anchors[11]);
		
		setBounds(anchors[7], anchors[1], anchors[2]);
		setSuccessors(anchors[7], anchors[8]);

		setBounds(anchors[8], anchors[1], endAnchor);
		setSuccessors(anchors[8], anchors[9]);
		setPredecessors(anchors[8], anchors[7]);
		
		setBounds(anchors[9], anchors[1], endAnchor);
		setSuccessors(anchors[9], anchors[10]);
		setPredecessors(anchors[9], anchors[8]);
		
		setBounds(anchors[10], anchors[1], endAnchor);
		setSuccessors(anchors[10], anchors[12]);
		setPredecessors(anchors[10], anchors[9]);
		
		setBounds(anchors[11], anchors[0], anchors[1]);
		setPredecessors(anchors[11], anchors[6]);
		
		setBounds(anchors[12], anchors[1], anchors[5]);
		setPredecessors(anchors[12], anchors[10]);

		cells[0] = new Transition(anchors[6], anchors[0], anchors[11], anchors[1]);
		// Neighbouring cells among 1 to 4 share a false-flagged node: cell 1 ends at anchor 8,
		// where cell 2 starts.
		cells[1] = new Transition(anchors[7], anchors[1], anchors[8], anchors[2]);
		cells[2] = new Transition(anchors[8], anchors[1], anchors[9], anchors[3]);
		cells[3] = new Transition(anchors[9], anchors[1], anchors[10], anchors[4]);
		cells[4] = new Transition(anchors[10], anchors[1], anchors[12], anchors[5]);
	}
}
