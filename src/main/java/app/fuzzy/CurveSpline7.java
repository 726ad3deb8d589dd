/*
 * Builds seven cells from sixteen nodes. Six true-flag nodes form a chain from TT through TBT to
 * BT, which then fans out to BA, BB and BA2. Ten false-flag nodes form three shorter chains, and
 * their ranges sit between the true nodes. Each cell is a four-node transition built from these
 * after the ranges and links are set.
 */
package app.fuzzy;

public class CurveSpline7 extends CellSplitView {
	public CurveSpline7() {
		super(7);

		anchors = new CurveNode[16];
		var nodes = new CurveNode[16];
		int i = 0;
		// TT, TBT and BT take 0, 0.5 and 0.75, and the three true nodes after them all take 1. The
		// false nodes use 0, 0.333, 0.666 and 1.
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(.5f, true);
		nodes[i++] = new CurveNode(.75f, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.333f, false);
		nodes[i++] = new CurveNode(.333f, false);
		nodes[i++] = new CurveNode(.666f, false);
		nodes[i++] = new CurveNode(.666f, false);
		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(1, false);
		nodes[i++] = new CurveNode(1, false);
		i = 0;
		var TT = nodes[i++];
		var TBT = nodes[i++];
		var BT = nodes[i++];
		var BA = nodes[i++];
		var BB = nodes[i++];
		var BA2 = nodes[i++];
		var FF = nodes[i++];
		var BB2 = nodes[i++];
		var FA = nodes[i++];
		var FT = nodes[i++];
		var BT2 = nodes[i++];
		var FB = nodes[i++];
		var BA3 = nodes[i++];
		var FA2 = nodes[i++];
		var BB3 = nodes[i++];
		var BA4 = nodes[i++];

		setRange(TT, FF, FA2);
		addOutgoing(TT, TBT);

		// BT2a and BA2b only alias the inherited bounds; they are not the nodes BT2 and BA2.
		var BT2a = lowBound;
		var BA2b = highBound;

		setRange(TBT, BT2a, BA2b);
		addOutgoing(TBT, BT);
		addIncoming(TBT, TT);

		setRange(BT, BT2a, BA2b);
		// BA, BB and BA2 are ranged between consecutive false nodes FA, BT2, BA3 and BA4, which
		// places them in the last three cells.
		addOutgoing(BT, BA, BB, BA2);
		addIncoming(BT, TBT);

		setRange(BA, FA, BT2);
		addIncoming(BA, BT);

		setRange(BB, BT2, BA3);
		addIncoming(BB, BT);

		setRange(BA2, BA3, BA4);
		addIncoming(BA2, BT);

		setRange(FF, TT, TBT);
		addOutgoing(FF, FA2);

		setRange(BB2, TBT, BT);
		addOutgoing(BB2, FT);

		setRange(FA, BT, BA);
		addOutgoing(FA, BT2);

		setRange(FT, TBT, BT);
		addOutgoing(FT, FB);
		addIncoming(FT, BB2);

		setRange(BT2, BT, BA2b);
		addOutgoing(BT2, BA3);
		addIncoming(BT2, FA);

		setRange(FB, TBT, BT);
		addOutgoing(FB, BB3);
		addIncoming(FB, FT);

		setRange(BA3, BT, BA2b);
		addOutgoing(BA3, BA4);
		addIncoming(BA3, BT2);

		setRange(FA2, TT, TBT);
		addIncoming(FA2, FF);

		setRange(BB3, TBT, BT);
		addIncoming(BB3, FB);

		setRange(BA4, BT, BA2);
		addIncoming(BA4, BA3);

		fillAnchors(anchors, nodes);

		// cells[0] alone spans TT to TBT. cells 1 to 3 split TBT to BT at FT and FB. cells 4 to 6
		// start at BT, and each ends on one of BA, BB and BA2.
		cells[0] = new Transition(FF, TT, FA2, TBT);
		cells[1] = new Transition(BB2, TBT, FT, BT);
		cells[2] = new Transition(FT, TBT, FB, BT);
		cells[3] = new Transition(FB, TBT, BB3, BT);
		cells[4] = new Transition(FA, BT, BT2, BA);
		cells[5] = new Transition(BT2, BT, BA3, BB);
		cells[6] = new Transition(BA3, BT, BA4, BA2);
	}
}
