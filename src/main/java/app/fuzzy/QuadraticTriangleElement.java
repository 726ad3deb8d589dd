/*
 * Builds a six-cell element in which the true node u3[3], at 0.5, joins three value-0 true nodes
 * to three value-1 true nodes: all three feed it and it feeds all three. Two chains of false
 * nodes, 7→9→11→13 and 8→10→12→14, each step by a third from 0 to 1. Cells 0 to 2 pair the first
 * chain with the low nodes and u3[3], and cells 3 to 5 pair the second with u3[3] and the high
 * nodes, so u3[3] is in every cell.
 */
package app.fuzzy;

public class QuadraticTriangleElement extends CellSplitView {
	public QuadraticTriangleElement() {
		super(6);
		// Anchors.
		CurveNode[] exitNode = new CurveNode[3];
		CurveNode[] u3 = { new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0.5f, true), 
				new CurveNode(1.0f, true), new CurveNode(1.0f, true), new CurveNode(1.0f, true)
				, new CurveNode(0, false), new CurveNode(0, false), new CurveNode(0.333f, false), new CurveNode(0.333f, false), new CurveNode(0.666f, false), 
				new CurveNode(0.666f, false), new CurveNode(1, false), new CurveNode(1, false) };
		// Assigned after u3 is built, with a length matching its fifteen nodes.
		this.anchors = new CurveNode[15];
		// Gathers u3[0] to u3[2], the nodes whose outgoing links target u3[3], to pass as its
		// incoming set.
		for(int j = 0; j < 3; j ++)
			exitNode[j] = u3[j];
		
		linkNodes(u3[0], u3[7], u3[9]);
		addOutgoing(u3[0], u3[3]);
		
		linkNodes(u3[1], u3[9], u3[11]);
		addOutgoing(u3[1], u3[3]);
		
		linkNodes(u3[2], u3[11], u3[13]);
		addOutgoing(u3[2], u3[3]);
		
		linkNodes(u3[3], lowBound, highBound);
		addOutgoing(u3[3], u3[4], u3[5], u3[6]);
		addIncoming(u3[3], exitNode);
		
		linkNodes(u3[4], u3[8], u3[10]);
		addIncoming(u3[4], u3[3]);
		
		linkNodes(u3[5], u3[10], u3[12]);
		addIncoming(u3[5], u3[3]);
		
		linkNodes(u3[6], u3[12], u3[14]);
		addIncoming(u3[6], u3[3]);
		
		linkNodes(u3[7], u3[0], u3[3]);
		addOutgoing(u3[7], u3[9]);
		
		linkNodes(u3[8], u3[3], u3[4]);
		addOutgoing(u3[8], u3[10]);
		
		linkNodes(u3[9], lowBound, u3[3]);
		addOutgoing(u3[9], u3[11]);
		addIncoming(u3[9], u3[7]);
		
		linkNodes(u3[10], u3[3], highBound);
		addOutgoing(u3[10], u3[12]);
		addIncoming(u3[10], u3[8]);
		
		linkNodes(u3[11], lowBound, u3[3]);
		addOutgoing(u3[11], u3[13]);
		addIncoming(u3[11], u3[9]);

		linkNodes(u3[12], u3[3], highBound);
		addOutgoing(u3[12], u3[14]);
		addIncoming(u3[12], u3[10]);
		
		linkNodes(u3[13], u3[2], u3[3]);
		addIncoming(u3[13], u3[11]);
		
		linkNodes(u3[14], u3[3], u3[6]);
		addIncoming(u3[14], u3[12]);
		
		setAnchorsAndNodes(anchors, u3);
		cells[0] = new Transition(u3[7], u3[0], u3[9], u3[3]);
		cells[1] = new Transition(u3[9], u3[1], u3[11], u3[3]);
		cells[2] = new Transition(u3[11], u3[2], u3[13], u3[3]);
		cells[3] = new Transition(u3[8], u3[3], u3[10], u3[4]);
		cells[4] = new Transition(u3[10], u3[3], u3[12], u3[5]);
		cells[5] = new Transition(u3[12], u3[3], u3[14], u3[6]);
	}
}
