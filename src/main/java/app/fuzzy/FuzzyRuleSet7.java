/*
 * Builds seven cells around one true-flagged hub, anchor 4, which is bounded by startAnchor and
 * endAnchor and has anchors 0 to 3 as predecessors and 5 to 7 as successors. False-flagged nodes
 * form two chains: 8, 10, 12, 14, 15, bounded at or before anchor 4, and 9, 11, 13, 16, bounded at
 * or after it. Each cell's own true-flagged node is bounded by that cell's two false-flagged
 * nodes.
 */
package app.fuzzy;

public class FuzzyRuleSet7 extends CellSplitView {

	public FuzzyRuleSet7() {
		super(7);
		
		anchors = new CurveNode[17];
		fillAnchors(anchors, new CurveNode[] {
			new CurveNode(0f, true), new CurveNode(0f, true),  new CurveNode(0f, true), new CurveNode(0f, true), 
	        new CurveNode(0.5f, true), new CurveNode(1f, true), new CurveNode(1f, true), new CurveNode(1f, true), 
	        new CurveNode(0f, false), new CurveNode(0f, false),  new CurveNode(0.25f, false), new CurveNode(0.333f, false), new CurveNode(0.5f, false), 
	        new CurveNode(0.666f, false), new CurveNode(0.75f, false), new CurveNode(1f, false), new CurveNode(1f, false)
		});
		
		// Anchors 0 to 3 all hold 0 and share successor 4. Their bounds step through the chain
		// values 0 to 0.25, 0.25 to 0.5, 0.5 to 0.75 and 0.75 to 1.
		setBounds(anchors[0], anchors[8], anchors[10]);
		setSuccessors(anchors[0], anchors[4]);
		setBounds(anchors[1], anchors[10], anchors[12]);
		setSuccessors(anchors[1], anchors[4]);
		setBounds(anchors[2], anchors[12], anchors[14]);
		setSuccessors(anchors[2], anchors[4]);
		setBounds(anchors[3], anchors[14], anchors[15]);
		setSuccessors(anchors[3], anchors[4]);
		
		setBounds(anchors[4], startAnchor, endAnchor);
		setSuccessors(anchors[4], anchors[5], anchors[6], anchors[7]);
		setPredecessors(anchors[4], anchors[0], anchors[1], anchors[2], anchors[3]);
		
		// Anchors 5 to 7 split the other chain into thirds: 0 to 0.333, 0.333 to 0.666 and 0.666
		// to 1.
		setBounds(anchors[5], anchors[9], anchors[11]);
		setPredecessors(anchors[5], anchors[4]);
		setBounds(anchors[6], anchors[11], anchors[13]);
		setPredecessors(anchors[6], anchors[4]);
		setBounds(anchors[7], anchors[13], anchors[16]);
		setPredecessors(anchors[7], anchors[4]);
		
		setBounds(anchors[8], anchors[0], anchors[4]);
		setSuccessors(anchors[8], anchors[10]);
		
		setBounds(anchors[9], anchors[4], anchors[5]);
		setSuccessors(anchors[9], anchors[11]);
		
		setBounds(anchors[10], startAnchor, anchors[4]);
		setSuccessors(anchors[10], anchors[12]);
		setPredecessors(anchors[10], anchors[8]);
		
		setBounds(anchors[11], anchors[4], endAnchor);
		setSuccessors(anchors[11], anchors[13]);
		setPredecessors(anchors[11], anchors[9]);
		
		setBounds(anchors[12], startAnchor, anchors[4]);
		setSuccessors(anchors[12], anchors[14]);
		setPredecessors(anchors[12], anchors[10]);
		
		setBounds(anchors[13], anchors[4], endAnchor);
		setSuccessors(anchors[13], anchors[16]);
		setPredecessors(anchors[13], anchors[11]);
		
		setBounds(anchors[14], startAnchor, anchors[4]);
		setSuccessors(anchors[14], anchors[15]);
		setPredecessors(anchors[14], anchors[12]);
		
		setBounds(anchors[15], anchors[3], anchors[4]);
		setPredecessors(anchors[15], anchors[14]);
		
		setBounds(anchors[16], anchors[4], anchors[7]);
		setPredecessors(anchors[16], anchors[13]);

		// Cell 1 takes anchors 10 and 12 (0.25 and 0.5), the bounds of its anchor 1, and like
		// cells 0 to 3 it ends at hub anchor 4.
		cells[0] = new Transition(anchors[8], anchors[0], anchors[10], anchors[4]);
		cells[1] = new Transition(anchors[10], anchors[1], anchors[12], anchors[4]);
		cells[2] = new Transition(anchors[12], anchors[2], anchors[14], anchors[4]);
		cells[3] = new Transition(anchors[14], anchors[3], anchors[15], anchors[4]);

		// Cells 4 to 6 all take anchor 4 as their first true-flagged node.
		cells[4] = new Transition(anchors[9], anchors[4], anchors[11], anchors[5]);
		cells[5] = new Transition(anchors[11], anchors[4], anchors[13], anchors[6]);
		cells[6] = new Transition(anchors[13], anchors[4], anchors[16], anchors[7]);
	}
}
