/*
 * Builds an eleven-cell element from 23 CurveNodes, eleven true-flagged and twelve false-flagged,
 * wired with linkNodes and directional links before the cells are made. The false node u3[17], at
 * 0.6, is the hub: it is linked to lowBound and highBound, has four incoming and four outgoing
 * links, and appears in eight of the eleven Transitions. True nodes run in two chains, 3→5→7→9 and
 * 2→4→6→8→10, with u3[17] second in the first chain's links and first in the second's. Both u3[0]
 * and u3[1] feed u3[3].
 */
package app.fuzzy;

public class HighOrderElement extends CellSplitView {

	public HighOrderElement() {
		super(11);
		// Length 23 matches the nodes passed with it to setAnchorsAndNodes.
		this.anchors = new CurveNode[23];
		// Anchors.
		CurveNode[] exitNode = new CurveNode[2];
		CurveNode[] u3 = { new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0, true), new CurveNode(0.2f, true),
				new CurveNode(0.25f, true), new CurveNode(0.4f, true), new CurveNode(0.5f, true), new CurveNode(0.7f, true),
				new CurveNode(0.7f, true), new CurveNode(1.0f, true), new CurveNode(1.0f, true), new CurveNode(0, false),
				new CurveNode(0, false), new CurveNode(0, false), new CurveNode(0, false), new CurveNode(0.25f, false),
				new CurveNode(0.35f, false), new CurveNode(0.6f, false), new CurveNode(0.8f, false), new CurveNode(1.0f, false),
				new CurveNode(1.0f, false), new CurveNode(1.0f, false), new CurveNode(1.0f, false) };
		setAnchorsAndNodes(anchors, u3);
		// Collects both value-0 true nodes whose outgoing links go to u3[3], so u3[3] lists them
		// as incoming in one call; u3[2] feeds u3[4] instead.
		exitNode[0] = u3[0];
		exitNode[1] = u3[1];

		linkNodes(u3[0], u3[11], u3[16]); addOutgoing(u3[0], u3[3]);
		linkNodes(u3[1], u3[16], u3[17]); addOutgoing(u3[1], u3[3]);
		linkNodes(u3[2], u3[17], u3[19]); addOutgoing(u3[2], u3[4]);
		linkNodes(u3[3], lowBound, u3[17]); addOutgoing(u3[3], u3[5]); addIncoming(u3[3], exitNode);
		linkNodes(u3[4], u3[17], highBound); addOutgoing(u3[4], u3[6]); addIncoming(u3[4], u3[2]);
		linkNodes(u3[5], lowBound, u3[17]); addOutgoing(u3[5], u3[7]); addIncoming(u3[5], u3[3]);
		linkNodes(u3[6], u3[17], highBound); addOutgoing(u3[6], u3[8]); addIncoming(u3[6], u3[4]);
		linkNodes(u3[7], lowBound, u3[17]); addOutgoing(u3[7], u3[9]); addIncoming(u3[7], u3[5]);
		linkNodes(u3[8], u3[17], highBound); addOutgoing(u3[8], u3[10]); addIncoming(u3[8], u3[6]);
		linkNodes(u3[9], u3[14], u3[17]); addIncoming(u3[9], u3[7]);
		linkNodes(u3[10], u3[17], u3[22]); addIncoming(u3[10], u3[8]);
		linkNodes(u3[11], u3[0], u3[3]); addOutgoing(u3[11], u3[16]);
		linkNodes(u3[12], u3[3], u3[5]); addOutgoing(u3[12], u3[15]);
		linkNodes(u3[13], u3[5], u3[7]); addOutgoing(u3[13], u3[17]);
		linkNodes(u3[14], u3[7], u3[9]); addOutgoing(u3[14], u3[17]);
		linkNodes(u3[15], u3[3], u3[5]); addOutgoing(u3[15], u3[17]);
		addIncoming(u3[15], u3[12]);
		linkNodes(u3[16], lowBound, u3[3]); addOutgoing(u3[16], u3[17]);
		addIncoming(u3[16], u3[11]);
		// The hub's targets are passed as 18, 21, 20, 19 and its sources as 16, 15, 13, 14, not in
		// index order.
		linkNodes(u3[17], lowBound, highBound); addOutgoing(u3[17], u3[18], u3[21], u3[20], u3[19]);
		addIncoming(u3[17], u3[16], u3[15], u3[13], u3[14]);
		linkNodes(u3[18], u3[8], u3[10]); addOutgoing(u3[18], u3[22]); addIncoming(u3[18], u3[17]);
		linkNodes(u3[19], u3[2], u3[4]); addIncoming(u3[19], u3[17]);
		linkNodes(u3[20], u3[4], u3[6]); addIncoming(u3[20], u3[17]);
		linkNodes(u3[21], u3[6], u3[8]); addIncoming(u3[21], u3[17]);
		linkNodes(u3[22], u3[8], u3[10]); addIncoming(u3[22], u3[18]);

		// Each Transition takes a false node, a true node, a false node and a true node; cell 0
		// joins false nodes at 0 and 0.35 with true nodes at 0 and 0.2.
		cells[0] = new Transition(u3[11], u3[0], u3[16], u3[3]);
		cells[1] = new Transition(u3[16], u3[1], u3[17], u3[3]);
		cells[2] = new Transition(u3[17], u3[2], u3[19], u3[4]);
		cells[3] = new Transition(u3[12], u3[3], u3[15], u3[5]);
		cells[4] = new Transition(u3[15], u3[3], u3[17], u3[5]);
		cells[5] = new Transition(u3[17], u3[4], u3[20], u3[6]);
		cells[6] = new Transition(u3[13], u3[5], u3[17], u3[7]);
		cells[7] = new Transition(u3[17], u3[6], u3[21], u3[8]);
		cells[8] = new Transition(u3[14], u3[7], u3[17], u3[9]);
		cells[9] = new Transition(u3[17], u3[8], u3[18], u3[10]);
		cells[10] = new Transition(u3[18], u3[8], u3[22], u3[10]);
	}
}
