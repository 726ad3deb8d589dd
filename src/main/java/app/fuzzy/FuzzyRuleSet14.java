/*
 * Builds a fixed layout of seventeen curve nodes and fourteen cells. Nodes 0 to 10 are built with
 * true and 11 to 16 with false. Links stay within each group, and every bound is a node of the
 * other group, startAnchor or endAnchor. The true-flagged graph leaves anchor 0 by three branches,
 * through 1, 5 and 8, through 3, 4 and 7, and through 2, 6 and 9, which all rejoin at anchor 10.
 */
package app.fuzzy;

public class FuzzyRuleSet14 extends CellSplitView {

	public FuzzyRuleSet14() {
		super(14);

		anchors = new CurveNode[17];
		fillAnchors(anchors, new CurveNode[] {
			new CurveNode(0f, true), new CurveNode(0.2f, true), new CurveNode(0.2f, true), new CurveNode(0.27f, true), new CurveNode(0.54f, true), 
			new CurveNode(0.6f, true), new CurveNode(0.6f, true), new CurveNode(0.73f, true), new CurveNode(0.8f, true), new CurveNode(0.8f, true),
			new CurveNode(1f, true), 
			new CurveNode(0f, false), new CurveNode(0.3f, false), new CurveNode(0.5f, false), new CurveNode(0.5f, false), new CurveNode(0.7f, false), 
			new CurveNode(1f, false)
		});
		
		setBounds(anchors[0], startAnchor, endAnchor);
		setSuccessors(anchors[0], anchors[1], anchors[2], anchors[3]);
		// The branch through 1, 5 and 8 is bounded from startAnchor to anchor 12 (0.3), and the
		// branch through 2, 6 and 9 from anchor 15 (0.7) onward. The middle branch through 3, 4
		// and 7 lies between those two.
		setBounds(anchors[1], startAnchor, anchors[12]);
		setSuccessors(anchors[1], anchors[5]);
		setPredecessors(anchors[1], anchors[0]);
		setBounds(anchors[2], anchors[15], endAnchor);
		setSuccessors(anchors[2], anchors[6]);
		setPredecessors(anchors[2], anchors[0]);
		setBounds(anchors[3], anchors[12], anchors[15]);
		setSuccessors(anchors[3], anchors[4]);
		setPredecessors(anchors[3], anchors[0]);
		setBounds(anchors[4], anchors[12], anchors[15]);
		setSuccessors(anchors[4], anchors[7]);
		setPredecessors(anchors[4], anchors[3]);
		
		setBounds(anchors[5], startAnchor, anchors[12]);
		setSuccessors(anchors[5], anchors[8]);
		setPredecessors(anchors[5], anchors[1]);
		setBounds(anchors[6], anchors[15], endAnchor);
		setSuccessors(anchors[6], anchors[9]);
		setPredecessors(anchors[6], anchors[2]);
		setBounds(anchors[7], anchors[12], anchors[15]);
		setSuccessors(anchors[7], anchors[10]);
		setPredecessors(anchors[7], anchors[4]);
		
		setBounds(anchors[8], startAnchor, anchors[12]);
		setSuccessors(anchors[8], anchors[10]);
		setPredecessors(anchors[8], anchors[5]);
		setBounds(anchors[9], anchors[15], anchors[16]);
		setSuccessors(anchors[9], anchors[10]);
		setPredecessors(anchors[9], anchors[6]);
		
		setBounds(anchors[10], startAnchor, endAnchor);
		setPredecessors(anchors[10], anchors[8], anchors[7], anchors[9]);
		
		// The false-flagged graph runs from 11 to 12, splits into 13 and 14, which both hold 0.5,
		// and rejoins at 15 before ending at 16.
		setBounds(anchors[11], startAnchor, endAnchor);
		setSuccessors(anchors[11], anchors[12]);
		
		setBounds(anchors[12], startAnchor, endAnchor);
		setSuccessors(anchors[12], anchors[13], anchors[14]);
		setPredecessors(anchors[12], anchors[11]);
		
		// Anchor 13 is bounded by anchors 0 and 3, the true-flagged pair that cells 1 and 2 share.
		// Anchor 14 is likewise bounded by anchors 7 and 10, the pair shared by cells 11 and 12.
		setBounds(anchors[13], anchors[0], anchors[3]);
		setSuccessors(anchors[13], anchors[15]);
		setPredecessors(anchors[13], anchors[12]);
		
		setBounds(anchors[14], anchors[7], anchors[10]);
		setSuccessors(anchors[14], anchors[15]);
		setPredecessors(anchors[14], anchors[12]);
		
		setBounds(anchors[15], startAnchor, endAnchor);
		setSuccessors(anchors[15], anchors[16]);
		setPredecessors(anchors[15], anchors[14], anchors[13]);
		
		setBounds(anchors[16], startAnchor, endAnchor);
		setPredecessors(anchors[16], anchors[15]);

		// Cells 0 to 3 all take true-flagged anchor 0 and end at anchor 1, 3 or 2, the first node
		// of each branch, while their false-flagged pairs step from 11 to 16.
		cells[0] = new Transition(anchors[11], anchors[0], anchors[12], anchors[1]);
		cells[1] = new Transition(anchors[12], anchors[0], anchors[13], anchors[3]);
		cells[2] = new Transition(anchors[13], anchors[0], anchors[15], anchors[3]);
		cells[3] = new Transition(anchors[15], anchors[0], anchors[16], anchors[2]);

		cells[4] = new Transition(anchors[11], anchors[1], anchors[12], anchors[5]);
		cells[5] = new Transition(anchors[12], anchors[3], anchors[15], anchors[4]);
		cells[6] = new Transition(anchors[15], anchors[2], anchors[16], anchors[6]);

		cells[7] = new Transition(anchors[11], anchors[5], anchors[12], anchors[8]);
		cells[8] = new Transition(anchors[12], anchors[4], anchors[15], anchors[7]);
		cells[9] = new Transition(anchors[15], anchors[6], anchors[16], anchors[9]);

		// Cells 10 to 13 all end at anchor 10, where the three branches rejoin.
		cells[10] = new Transition(anchors[11], anchors[8], anchors[12], anchors[10]);
		cells[11] = new Transition(anchors[12], anchors[7], anchors[14], anchors[10]);
		cells[12] = new Transition(anchors[14], anchors[7], anchors[15], anchors[10]);
		cells[13] = new Transition(anchors[15], anchors[9], anchors[16], anchors[10]);
	}
}
