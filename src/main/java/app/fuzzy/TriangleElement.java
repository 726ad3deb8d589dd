/*
 * Builds a five-cell element from fourteen CurveNodes in which true nodes chain from two value-0
 * nodes through u2[2] at 0.333 and u2[3] at 0.666 to two value-1 nodes. False nodes form three
 * chains, 6→9→11, 7→12 and 8→10→13, with 9 and 10 at 0.5. Cells 0 and 1 use the first chain with
 * u2[2], cell 2 uses the second between u2[2] and u2[3], and cells 3 and 4 use the third with
 * u2[3].
 */
package app.fuzzy;

public class TriangleElement extends CellSplitView {
	public TriangleElement() {
		super(5);
		// Anchors.
		CurveNode[] exitNode = new CurveNode[2];
		CurveNode[] u2 = { new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0.333f, true), new CurveNode(0.666f, true), 
				new CurveNode(1.0f, true), new CurveNode(1.0f, true),
				new CurveNode(0, false), new CurveNode(0, false), new CurveNode(0, false), new CurveNode(0.5f, false), new CurveNode(0.5f, false), new CurveNode(1, false), new CurveNode(1, false),new CurveNode(1, false) };
		this.anchors = new CurveNode[14];
		// u2[0] and u2[1] both send outgoing links to u2[2], so they are listed together as its
		// incoming set.
		exitNode[0] = u2[0];
		exitNode[1] = u2[1];
		
		linkNodes(u2[0], u2[6], u2[9]);
		addOutgoing(u2[0], u2[2]);
		
		linkNodes(u2[1], u2[9], u2[11]);
		addOutgoing(u2[1], u2[2]);
		
		linkNodes(u2[2], lowBound, highBound);
		addOutgoing(u2[2], u2[3]);
		addIncoming(u2[2], exitNode);

		linkNodes(u2[3], lowBound, highBound);
		addOutgoing(u2[3], u2[4], u2[5]);
		addIncoming(u2[3], u2[2]);
		
		linkNodes(u2[4], u2[8], u2[10]);
		addIncoming(u2[4], u2[3]);
		
		linkNodes(u2[5], u2[10], u2[13]);
		addIncoming(u2[5], u2[3]);
		
		linkNodes(u2[6], u2[0], u2[2]);
		addOutgoing(u2[6], u2[9]);
		
		linkNodes(u2[7], u2[2], u2[3]);
		addOutgoing(u2[7], u2[12]);
		
		linkNodes(u2[8], u2[3], u2[4]);
		addOutgoing(u2[8], u2[10]);
		
		linkNodes(u2[9], lowBound, u2[2]);
		addOutgoing(u2[9], u2[11]);
		addIncoming(u2[9], u2[6]);
		
		linkNodes(u2[10], u2[3], highBound);
		addOutgoing(u2[10], u2[13]);
		addIncoming(u2[10], u2[8]);
		
		linkNodes(u2[11], u2[1], u2[2]);
		addIncoming(u2[11], u2[9]);

		linkNodes(u2[12], u2[2], u2[3]);
		addIncoming(u2[12], u2[7]);
		
		linkNodes(u2[13], u2[3], u2[5]);
		addIncoming(u2[13], u2[10]);
		
		setAnchorsAndNodes(anchors, u2);
		cells[0] = new Transition(u2[6], u2[0], u2[9], u2[2]);
		cells[1] = new Transition(u2[9], u2[1], u2[11], u2[2]);
		cells[2] = new Transition(u2[7], u2[2], u2[12], u2[3]);
		cells[3] = new Transition(u2[8], u2[3], u2[10], u2[4]);
		cells[4] = new Transition(u2[10], u2[3], u2[13], u2[5]);
	}
}
