/*
 * Builds three cells: two four-node transitions that share the TTO1 edge, plus a fixed-fraction
 * cell from 0.25 to 0.75 on both axes.
 */
package app.fuzzy;

public class CurveSpline3 extends CellSplitView {
	public CurveSpline3() {
		super(3);

		anchors = new CurveNode[11];
		var nodes = new CurveNode[7];
		int i = 0;
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(0, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(1, true);
		nodes[i++] = new CurveNode(0, false);
		nodes[i++] = new CurveNode(.5f, false);
		nodes[i++] = new CurveNode(1, false);

		i = 0;
		var BA = nodes[i++];
		var BB = nodes[i++];
		var TA = nodes[i++];
		var TB = nodes[i++];
		var TT = nodes[i++];
		var TTO1 = nodes[i++];
		var TTO2 = nodes[i++];

		// BA and TA are held between TT and TTO1, and BB and TB between TTO1 and TTO2. TTO1 is the
		// only node here that uses the inherited bounds.
		setRange(BA, TT, TTO1);
		addOutgoing(BA, TA);

		setRange(BB, TTO1, TTO2);
		addOutgoing(BB, TB);

		setRange(TA, TT, TTO1);
		addIncoming(TA, BA);

		setRange(TB, TTO1, TTO2);
		addIncoming(TB, BB);

		setRange(TT, BA, TA);
		addOutgoing(TT, TTO1);

		setRange(TTO1, lowBound, highBound);
		addIncoming(TTO1, TT);
		addOutgoing(TTO1, TTO2);

		setRange(TTO2, BB, TB);
		addIncoming(TTO2, TTO1);

		// Anchors are passed in a different order from nodes, TT, TTO1 and TTO2 first. anchorCount
		// then takes the seven nodes as its count.
		fillAnchors(anchors, new CurveNode[] { TT, TTO1, TTO2, BA, BB, TA, TB });
		anchorCount = nodes.length;

		cells[0] = new Transition(TT, BA, TTO1, TA);
		cells[1] = new Transition(TTO1, BB, TTO2, TB);
		cells[2] = createCell(0.25f, 0.75f, 0.25f, 0.75f);
	}

	@Override
	public boolean isIndexMovable(int index) {
		return index == 2;
	}

	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
