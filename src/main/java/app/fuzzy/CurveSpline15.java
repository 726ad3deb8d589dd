/*
 * Builds fifteen cells from thirteen nodes. Seven true-flag nodes, T and A1 to A6, form a straight
 * chain from 0 to 1. Six false-flag nodes, B1 to D2, form a chain that branches at C1 and rejoins
 * at D2. Each cell is a four-node transition between two consecutive true nodes and two false
 * nodes.
 */
package app.fuzzy;

public class CurveSpline15 extends CellSplitView {
	public CurveSpline15() {
		super(15);

		anchors = new CurveNode[13];
		var nodes = new CurveNode[13];
		int i = 0;
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(.166f, true);
		nodes[i++] = new CurveNode(.333f, true);
		nodes[i++] = new CurveNode(.5f, true);
		nodes[i++] = new CurveNode(.666f, true);
		nodes[i++] = new CurveNode(.833f, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.25f, false);
		nodes[i++] = new CurveNode(.5f, false);
		nodes[i++] = new CurveNode(.75f, false);
		nodes[i++] = new CurveNode(.75f, false);
		nodes[i++] = new CurveNode(1, false);

		fillAnchors(anchors, nodes);

		i = 0;
		var T = nodes[i++];
		var A1 = nodes[i++];
		var A2 = nodes[i++];
		var A3 = nodes[i++];
		var A4 = nodes[i++];
		var A5 = nodes[i++];
		var A6 = nodes[i++];
		var B1 = nodes[i++];
		var B2 = nodes[i++];
		var C1 = nodes[i++];
		var C2 = nodes[i++];
		var D1 = nodes[i++];
		var D2 = nodes[i++];

		// T and A1 to A6 are limited only by the inherited bounds. Among the false nodes, B2, C2
		// and D1 are instead held between adjacent A nodes, e.g. B2 between A3 and A4.
		var BT = lowBound;
		var TB = highBound;
		setRange(T, BT, TB);
		addOutgoing(T, A1);

		setRange(A1, BT, TB);
		addOutgoing(A1, A2);
		addIncoming(A1, T);

		setRange(A2, BT, TB);
		addOutgoing(A2, A3);
		addIncoming(A2, A1);

		setRange(A3, BT, TB);
		addOutgoing(A3, A4);
		addIncoming(A3, A2);

		setRange(A4, BT, TB);
		addOutgoing(A4, A5);
		addIncoming(A4, A3);

		setRange(A5, BT, TB);
		addOutgoing(A5, A6);
		addIncoming(A5, A4);

		setRange(A6, BT, TB);
		addIncoming(A6, A5);

		setRange(B1, BT, TB);
		addOutgoing(B1, B2);

		setRange(B2, A3, A4);
		addOutgoing(B2, C1);
		addIncoming(B2, B1);

		setRange(C1, BT, TB);
		// C1 is the only node with two outgoing links. It splits into C2 and D1, which rejoin at
		// D2, the only node with two incoming links.
		addOutgoing(C1, C2, D1);
		addIncoming(C1, B2);

		setRange(C2, A5, A6);
		addOutgoing(C2, D2);
		addIncoming(C2, C1);

		setRange(D1, A1, A2);
		addOutgoing(D1, D2);
		addIncoming(D1, C1);

		setRange(D2, BT, TB);
		addIncoming(D2, C2, D1);

		// Cells come in bands between consecutive true nodes, two or three per band, giving
		// 2+3+2+3+2+3 = 15. A band gets a third cell where a false node bounded to it splits it:
		// D1 splits A1 to A2, B2 splits A3 to A4 and C2 splits A5 to A6. For example, cells 7 to 9
		// span A3 to A4, split at B2 and C1.
		cells[0] = new Transition(B1, T, C1, A1);
		cells[1] = new Transition(C1, T, D2, A1);
		cells[2] = new Transition(B1, A1, C1, A2);
		cells[3] = new Transition(C1, A1, D1, A2);
		cells[4] = new Transition(D1, A1, D2, A2);
		cells[5] = new Transition(B1, A2, C1, A3);
		cells[6] = new Transition(C1, A2, D2, A3);
		cells[7] = new Transition(B1, A3, B2, A4);
		cells[8] = new Transition(B2, A3, C1, A4);
		cells[9] = new Transition(C1, A3, D2, A4);
		cells[10] = new Transition(B1, A4, C1, A5);
		cells[11] = new Transition(C1, A4, D2, A5);
		cells[12] = new Transition(B1, A5, C1, A6);
		cells[13] = new Transition(C1, A5, C2, A6);
		cells[14] = new Transition(C2, A5, D2, A6);
	}
}
