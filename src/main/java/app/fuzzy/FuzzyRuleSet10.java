/*
 * Builds a fixed layout of nineteen curve nodes and ten cells. Nodes 0 to 9 are built with true
 * and 10 to 18 with false. Successor and predecessor links stay within one group, while each bound
 * passed to setBounds is a node of the other group, startAnchor or endAnchor. Each Transition
 * takes its four nodes in the order false, true, false, true.
 */
package app.fuzzy;

public class FuzzyRuleSet10 extends CellSplitView {

	public FuzzyRuleSet10() {
		// The argument equals the ten cells filled in at the end of this constructor.
		super(10);
		
		anchors = new CurveNode[19];
		fillAnchors(anchors, new CurveNode[] {
			new CurveNode(0f, true), new CurveNode(0f, true), new CurveNode(0.333f, true), new CurveNode(0.333f, true), 
			new CurveNode(0.666f, true), new CurveNode(0.666f, true), new CurveNode(1f, true), 
			new CurveNode(1f, true), new CurveNode(1f, true), new CurveNode(1f, true), 
			new CurveNode(0f, false), new CurveNode(0f, false), new CurveNode(0f, false), new CurveNode(0.25f, false), 
			new CurveNode(0.5f, false), new CurveNode(0.75f, false), new CurveNode(1f, false), 
			new CurveNode(1f, false), new CurveNode(1f, false)
		});
		
		// Chain 0, 2, 4 with branches 6 and 7 is bounded at or before anchor 14, the 0.5
		// false-flagged node. Chain 1, 3, 5 with branches 8 and 9 is bounded at or after it.
		setBounds(anchors[0], anchors[10], anchors[14]);
		setSuccessors(anchors[0], anchors[2]);
		
		setBounds(anchors[1], anchors[14], anchors[16]);
		setSuccessors(anchors[1], anchors[3]);
		
		setBounds(anchors[2], startAnchor, anchors[14]);
		setSuccessors(anchors[2], anchors[4]);
		setPredecessors(anchors[2], anchors[0]);
		
		setBounds(anchors[3], anchors[14], endAnchor);
		setSuccessors(anchors[3], anchors[5]);
		setPredecessors(anchors[3], anchors[1]);
		
		setBounds(anchors[4], startAnchor, anchors[14]);
		setSuccessors(anchors[4], anchors[6], anchors[7]);
		setPredecessors(anchors[4], anchors[2]);
		
		setBounds(anchors[5], anchors[14], endAnchor);
		setSuccessors(anchors[5], anchors[8], anchors[9]);
		setPredecessors(anchors[5], anchors[3]);
		
		setBounds(anchors[6], anchors[12], anchors[13]);
		setPredecessors(anchors[6], anchors[4]);
		
		setBounds(anchors[7], anchors[13], anchors[14]);
		setPredecessors(anchors[7], anchors[4]);
		
		setBounds(anchors[8], anchors[14], anchors[15]);
		setPredecessors(anchors[8], anchors[5]);
		
		setBounds(anchors[9], anchors[15], anchors[18]);
		setPredecessors(anchors[9], anchors[5]);
		
		// False-flagged links: 11 and 12 join at 13, 13 and 10 join at 14, and 14 splits into 15
		// and 16, with 15 splitting again into 17 and 18.
		setBounds(anchors[10], anchors[0], anchors[2]);
		setSuccessors(anchors[10], anchors[14]);
		
		setBounds(anchors[11], anchors[2], anchors[4]);
		setSuccessors(anchors[11], anchors[13]);
		
		setBounds(anchors[12], anchors[4], anchors[6]);
		setSuccessors(anchors[12], anchors[13]);
		
		setBounds(anchors[13], anchors[2], endAnchor);
		setSuccessors(anchors[13], anchors[14]);
		setPredecessors(anchors[13], anchors[11], anchors[12]);
		
		setBounds(anchors[14], startAnchor, endAnchor);
		setSuccessors(anchors[14], anchors[15], anchors[16]);
		setPredecessors(anchors[14], anchors[13], anchors[10]);
		
		setBounds(anchors[15], anchors[3], endAnchor);
		setSuccessors(anchors[15], anchors[17], anchors[18]);
		setPredecessors(anchors[15], anchors[14]);
		
		setBounds(anchors[16], anchors[1], anchors[3]);
		setPredecessors(anchors[16], anchors[14]);
		
		setBounds(anchors[17], anchors[3], anchors[5]);
		setPredecessors(anchors[17], anchors[15]);
		
		setBounds(anchors[18], anchors[5], anchors[9]);
		setPredecessors(anchors[18], anchors[15]);

		// Anchor 0 is bounded by anchors 10 and 14, and anchor 10 by anchors 0 and 2, so the four
		// nodes of cell 0 bound one another.
		cells[0] = new Transition(anchors[10], anchors[0], anchors[14], anchors[2]);
		cells[1] = new Transition(anchors[14], anchors[1], anchors[16], anchors[3]);
		cells[2] = new Transition(anchors[11], anchors[2], anchors[13], anchors[4]);
		cells[3] = new Transition(anchors[13], anchors[2], anchors[14], anchors[4]);
		cells[4] = new Transition(anchors[12], anchors[4], anchors[13], anchors[6]);
		cells[5] = new Transition(anchors[13], anchors[4], anchors[14], anchors[7]);
		
		// Cells 6 to 9 take their true-flagged nodes only from the chain that starts at anchor 1.
		cells[6] = new Transition(anchors[14], anchors[3], anchors[15], anchors[5]);
		cells[7] = new Transition(anchors[14], anchors[5], anchors[15], anchors[8]);
		cells[8] = new Transition(anchors[15], anchors[3], anchors[17], anchors[5]);
		cells[9] = new Transition(anchors[15], anchors[5], anchors[18], anchors[9]);
	}
}
