/*
 * Builds a four-cell element from thirteen CurveNodes: four pairs of true-flagged nodes at 0 and
 * 1, and five false-flagged nodes at 0, 0.25, 0.5, 0.75 and 1 chained by outgoing and incoming
 * links. Each true pair is linked to the two consecutive false nodes that bound its cell. Each
 * Transition joins those two false nodes with that pair, so cell 2 spans 0.5 to 0.75.
 */
package app.fuzzy;

public class CubicSegmentElement extends CellSplitView {
	public CubicSegmentElement() {
		super(4);
		// Sized to match the thirteen nodes passed with it to setAnchorsAndNodes.
		this.anchors = new CurveNode[13];
		// Anchors.
		CurveNode[] u3 = { new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0, true), 
				new CurveNode(1, true), new CurveNode(1, true), new CurveNode(1, true), new CurveNode(1, true), 
				new CurveNode(0, false), new CurveNode(0.25f, false), new CurveNode(0.5f, false), new CurveNode(0.75f, false), new CurveNode(1, false) };
		
		linkNodes(u3[0], u3[8], u3[9]);
		addOutgoing(u3[0], u3[4]);
		
		linkNodes(u3[4], u3[8], u3[9]);
		addIncoming(u3[4], u3[0]);
		
		linkNodes(u3[1], u3[9], u3[10]);
		addOutgoing(u3[1], u3[5]);
		
		linkNodes(u3[5], u3[9], u3[10]);
		addIncoming(u3[5], u3[1]);
		
		linkNodes(u3[2], u3[10], u3[11]);
		addOutgoing(u3[2], u3[6]);
		
		linkNodes(u3[6], u3[10], u3[11]);
		addIncoming(u3[6], u3[2]);
		
		linkNodes(u3[3], u3[11], u3[12]);
		addOutgoing(u3[3], u3[7]);
		
		linkNodes(u3[7], u3[11], u3[12]);
		addIncoming(u3[7], u3[3]);
		
		// Each false node is linked to lowBound and highBound, while each true node above is
		// linked to false nodes.
		linkNodes(u3[8], lowBound, highBound);
		addOutgoing(u3[8], u3[9]);
		
		linkNodes(u3[9], lowBound, highBound);
		addOutgoing(u3[9], u3[10]);
		addIncoming(u3[9], u3[8]);
		
		linkNodes(u3[10], lowBound, highBound);
		addOutgoing(u3[10], u3[11]);
		addIncoming(u3[10], u3[9]);
		
		linkNodes(u3[11], lowBound, highBound);
		addOutgoing(u3[11], u3[12]);
		addIncoming(u3[11], u3[10]);
		
		linkNodes(u3[12], lowBound, highBound);
		addIncoming(u3[12], u3[11]);
		
		setAnchorsAndNodes(anchors, u3);
		cells[0] = new Transition(u3[8], u3[0], u3[9], u3[4]);
		cells[1] = new Transition(u3[9], u3[1], u3[10], u3[5]);
		cells[2] = new Transition(u3[10], u3[2], u3[11], u3[6]);
		cells[3] = new Transition(u3[11], u3[3], u3[12], u3[7]);
	}
}
