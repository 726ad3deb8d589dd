/*
 * Builds an eleven-cell view from 22 curve nodes. Each node gets a value and a flag, then the
 * constructor names the nodes by position, sets bounds and links for each, passes them to
 * fillAnchors and groups them into four-node transitions. Node creation, naming, wiring and cell
 * construction must stay in that order, because the names and the transitions refer to the
 * already-built array entries.
 */
package app.fuzzy;

public class CurveSpline11 extends CellSplitView {
	public CurveSpline11() {
		super(11);

		anchors = new CurveNode[22];
		// The first ten nodes take flag true and the last twelve take false; values 0 and 1
		// repeat, so several nodes start on the same edge.
		var nodes = new CurveNode[22];
		var i = 0;
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(.167f, true);
		nodes[i++] = new CurveNode(.333f, true);
		nodes[i++] = new CurveNode(.666f, true);
		nodes[i++] = new CurveNode(.833f, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.333f, false);
		nodes[i++] = new CurveNode(.333f, false);
		nodes[i++] = new CurveNode(.333f, false);
		nodes[i++] = new CurveNode(.666f, false);
		nodes[i++] = new CurveNode(.666f, false);
		nodes[i++] = new CurveNode(.666f, false);
		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(1, false);
		// Names bind purely by array position: TT through FTA are the ten true nodes and BA4
		// through TT4 the twelve false ones. Inserting or reordering a constructor call above
		// therefore shifts every name after it.
		i = 0;
		var TT = nodes[i++];
		var BA = nodes[i++];
		var BB = nodes[i++];
		var BT = nodes[i++];
		var TFA = nodes[i++];
		var BA2 = nodes[i++];
		var TFT = nodes[i++];
		var BA3 = nodes[i++];
		var TTT = nodes[i++];
		var FTA = nodes[i++];
		var BA4 = nodes[i++];
		var FA = nodes[i++];
		var FA2 = nodes[i++];
		var FB = nodes[i++];
		var TFT2 = nodes[i++];
		var BA5 = nodes[i++];
		var FA3 = nodes[i++];
		var FB2 = nodes[i++];
		var TT2 = nodes[i++];
		var FTA2 = nodes[i++];
		var TT3 = nodes[i++];
		var TT4 = nodes[i++];

		// setRange limits a node by two references, either other nodes or the inherited bounds.
		// Links here appear on both ends, e.g. TT, BT and BB each list TFA as outgoing, and TFA
		// lists all three as incoming.
		setRange(TT, BA4, FB);
		addOutgoing(TT, TFA);

		setRange(BA, FB, FA3);
		addOutgoing(BA, BT);

		setRange(BB, FA3, FTA2);
		addOutgoing(BB, TFA);

		setRange(BT, FB, FA3);
		addOutgoing(BT, TFA);
		addIncoming(BT, BA);

		// TFA and BA2 are the only nodes limited by both inherited bounds. FB and FA3 use only
		// low, and BA5 and TT2 use only high.
		var low = lowBound;
		var high = highBound;

		setRange(TFA, low, high);
		addOutgoing(TFA, BA2);
		addIncoming(TFA, BT, TT, BB);

		setRange(BA2, low, high);
		// BA2 fans out to TFT, BA3 and FTA, and each of them names BA2 as its only incoming link.
		addOutgoing(BA2, TFT, BA3, FTA);
		addIncoming(BA2, TFA);

		setRange(TFT, BA5, TT2);
		addOutgoing(TFT, TTT);
		addIncoming(TFT, BA2);

		setRange(BA3, FA2, BA5);
		addIncoming(BA3, BA2);

		setRange(TTT, BA5, TT2);
		addIncoming(TTT, TFT);

		setRange(FTA, TT2, TT4);
		addIncoming(FTA, BA2);

		setRange(BA4, TT, TFA);
		addOutgoing(BA4, FB);

		setRange(FA, TFA, BA2);
		addOutgoing(FA, TFT2);

		setRange(FA2, BA2, BA3);
		addOutgoing(FA2, BA5);

		setRange(FB, low, TFA);
		addOutgoing(FB, FA3);
		addIncoming(FB, BA4);

		setRange(TFT2, TFA, BA2);
		addOutgoing(TFT2, FB2);
		addIncoming(TFT2, FA);

		setRange(BA5, BA2, high);
		addOutgoing(BA5, TT2);
		addIncoming(BA5, FA2);

		setRange(FA3, low, TFA);
		addOutgoing(FA3, FTA2);
		addIncoming(FA3, FB);

		setRange(FB2, TFA, BA2);
		addOutgoing(FB2, TT3);
		addIncoming(FB2, TFT2);

		setRange(TT2, BA2, high);
		addOutgoing(TT2, TT4);
		addIncoming(TT2, BA5);

		setRange(FTA2, BB, TFA);
		addIncoming(FTA2, FA3);

		setRange(TT3, TFA, BA2);
		addIncoming(TT3, FB2);

		setRange(TT4, BA2, FTA);
		addIncoming(TT4, TT2);

		// Anchors are filled after every range and link is set, in creation order.
		fillAnchors(anchors, nodes);

		// In every transition the first and third nodes are false-flag nodes and the second and
		// fourth are true-flag nodes, e.g. cells[0] pairs BA4 and FB with TT and TFA. Neighbouring
		// cells share nodes, as cells[1] and cells[2] share FB, BT and FA3.
		cells[0] = new Transition(BA4, TT, FB, TFA);
		cells[1] = new Transition(FB, BA, FA3, BT);
		cells[2] = new Transition(FB, BT, FA3, TFA);
		cells[3] = new Transition(FA3, BB, FTA2, TFA);
		cells[4] = new Transition(FA, TFA, TFT2, BA2);
		cells[5] = new Transition(TFT2, TFA, FB2, BA2);
		cells[6] = new Transition(FB2, TFA, TT3, BA2);
		cells[7] = new Transition(FA2, BA2, BA5, BA3);
		cells[8] = new Transition(BA5, BA2, TT2, TFT);
		cells[9] = new Transition(BA5, TFT, TT2, TTT);
		cells[10] = new Transition(TT2, BA2, TT4, FTA);
	}
}
