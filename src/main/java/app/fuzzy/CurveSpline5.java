/*
 * Builds five cells in a row between six true-flag nodes, TT to TT5, at 0, 0.2, 0.4, 0.6, 0.8 and
 * 1. Each cell pairs one TB node and one BB node, both bounded by the same two consecutive TT
 * nodes and joined by a single link.
 */
package app.fuzzy;

public class CurveSpline5 extends CellSplitView {
	public CurveSpline5() {
		super(5);

		anchors = new CurveNode[16];
		var nodes = new CurveNode[16];
		int i = 0;
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(.2f, true);
		nodes[i++] = new CurveNode(.4f, true);
		nodes[i++] = new CurveNode(.6f, true);
		nodes[i++] = new CurveNode(.8f, true);
		nodes[i++] = new CurveNode(1, true);

		// The five TB nodes alternate between 0 and 0.2, and the five BB nodes alternate between
		// 0.8 and 1. The blank line above does not match the name split, because nodes[11], at
		// 0.8, is named BB.
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.2f, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.2f, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.8f, false);

		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(.8f, false);
		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(.8f, false);
		i = 0;

		var TT = nodes[i++];
		var TT1 = nodes[i++];
		var TT2 = nodes[i++];
		var TT3 = nodes[i++];
		var TT4 = nodes[i++];
		var TT5 = nodes[i++];

		var TB = nodes[i++];
		var TB1 = nodes[i++];
		var TB2 = nodes[i++];
		var TB3 = nodes[i++];
		var TB4 = nodes[i++];

		var BB = nodes[i++];
		var BB1 = nodes[i++];
		var BB2 = nodes[i++];
		var BB3 = nodes[i++];
		var BB4 = nodes[i++];

		// TT and TT5 are bounded by the first and last TB/BB pairs. Only the inner nodes TT1 to
		// TT4 use the inherited bounds.
		setRange(TT, TB, BB);
		addOutgoing(TT, TT1);

		var BT = lowBound;
		var TTO = highBound;
		setRange(TT1, BT, TTO);
		addOutgoing(TT1, TT2);
		addIncoming(TT1, TT);

		setRange(TT2, BT, TTO);
		addOutgoing(TT2, TT3);
		addIncoming(TT2, TT1);

		setRange(TT3, BT, TTO);
		addOutgoing(TT3, TT4);
		addIncoming(TT3, TT2);

		setRange(TT4, BT, TTO);
		addOutgoing(TT4, TT5);
		addIncoming(TT4, TT3);

		setRange(TT5, TB4, BB4);
		addIncoming(TT5, TT4);

		// Each TBk and BBk share the range from TTk to the next TT node. TBk holds the link as
		// outgoing and BBk as incoming.
		setRange(TB, TT, TT1);
		addOutgoing(TB, BB);

		setRange(TB1, TT1, TT2);
		addOutgoing(TB1, BB1);

		setRange(TB2, TT2, TT3);
		addOutgoing(TB2, BB2);

		setRange(TB3, TT3, TT4);
		addOutgoing(TB3, BB3);

		setRange(TB4, TT4, TT5);
		addOutgoing(TB4, BB4);

		setRange(BB, TT, TT1);
		addIncoming(BB, TB);

		setRange(BB1, TT1, TT2);
		addIncoming(BB1, TB1);

		setRange(BB2, TT2, TT3);
		addIncoming(BB2, TB2);

		setRange(BB3, TT3, TT4);
		addIncoming(BB3, TB3);

		setRange(BB4, TT4, TT5);
		addIncoming(BB4, TB4);

		fillAnchors(anchors, nodes);

		// cells[k] uses TBk, TTk, BBk and the next TT node, so the cells tile the span from TT to
		// TT5 in order.
		cells[0] = new Transition(TB, TT, BB, TT1);
		cells[1] = new Transition(TB1, TT1, BB1, TT2);
		cells[2] = new Transition(TB2, TT2, BB2, TT3);
		cells[3] = new Transition(TB3, TT3, BB3, TT4);
		cells[4] = new Transition(TB4, TT4, BB4, TT5);
	}

	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
