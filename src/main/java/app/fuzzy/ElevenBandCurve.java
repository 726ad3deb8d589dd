/*
 * Lays out eleven cells of uneven size from twenty-three nodes. Separate true-flagged nodes sit at
 * 0 and at 1 so that each outer cell has its own edge node. Nodes are registered with initAnchors,
 * then bounded with setRange, linked with addNext and addPrev, and paired into Transition cells.
 */
package app.fuzzy;

public class ElevenBandCurve extends CellSplitView {

	public ElevenBandCurve() {
		super(11);
		anchors = new CurveNode[23];
		
		CurveNode b0 = (new CurveNode(0, true));
		CurveNode b1 = (new CurveNode(0, true));
		CurveNode b2 = (new CurveNode(0, true));
		
		CurveNode b3 = (new CurveNode(.22f,true));
		CurveNode b4 = (new CurveNode(.44f,true));
		CurveNode b5 = (new CurveNode(.66f,true));
		CurveNode b6 = (new CurveNode(0.833f,true));
		CurveNode b7 = (new CurveNode(1,true));
		CurveNode b8 = (new CurveNode(1,true));
		CurveNode b9 = (new CurveNode(1,true));
		
		CurveNode c1 = (new CurveNode(0f,false));
		CurveNode c2 = (new CurveNode(0f,false));
		CurveNode c3 = (new CurveNode(0f,false));
		CurveNode c4 = (new CurveNode(0f,false));
		CurveNode c5 = (new CurveNode(0.3f,false));
		CurveNode c6 = (new CurveNode(0.3f,false));
		CurveNode c7 = (new CurveNode(0.5f,false));
		CurveNode c8 = (new CurveNode(0.5f,false));
		CurveNode c9 = (new CurveNode(0.7f,false));
		CurveNode c10 = (new CurveNode(0.7f,false));
		CurveNode c11 = (new CurveNode(1f,false));
		CurveNode c12 = (new CurveNode(1f,false));
		CurveNode c13 = (new CurveNode(1f,false));
		
		
		CurveNode tmp[] = new CurveNode[] {
				b0,b1,b2,
				b3,b4,b5,b6,b7,b8,b9,
				c1,c2,c3,c4,c5,c6,c7,c8,c9,c10,c11,c12,c13
		};
		
		initAnchors(anchors,tmp);
		
		// b0, b1 and b2 all start at 0, and each is bounded by the false-flagged pair of the one
		// lower cell it edges (cells 0, 2 and 3); all three lead into b4.
		setRange(b0,c1,c6);
		addNext(b0,b3);
		
		setRange(b1,c6,c9);
		addNext(b1,b4);
		
		setRange(b2,c9,c11);
		addNext(b2,b4);
		
		setRange(b3,startAnchor,c6);
		addNext(b3,b4);
		addPrev(b3,b0);
		
		
		setRange(b4, startAnchor, endAnchor);
		addNext(b4,b5);
		addPrev(b4,b3,b1,b2);
		
		setRange(b5, startAnchor, endAnchor);
		// b5 leads to b7, b6 and b9, which are the upper edges of cell 6, of cells 7 and 8, and of
		// cell 10.
		addNext(b5,b6,b7,b9);
		addPrev(b5,b4);
		
		setRange(b6,c5,c10);
		addNext(b6,b8);
		addPrev(b6,b5);
		
		setRange(b7,c4,c5);
		addPrev(b7,b5);
		
		setRange(b8,c5,c10);
		addPrev(b8,b6);
		
		setRange(b9,c10,c13);
		addPrev(b9,b5);
		
	
		
		setRange(c1,b0,b3);
		addNext(c1,c6);
		
		
		setRange(c2,b3,b4);
		addNext(c2,c6);
		
		setRange(c3,b4,b5);
		addNext(c3,c7);
		
		setRange(c4,b5,b7);
		addNext(c4,c5);
		
		setRange(c5,b5,endAnchor);
		addNext(c5,c8);
		addPrev(c5,c4);
		
		setRange(c6,startAnchor,b4);
		addNext(c6,c9);
		// c6 at 0.3 closes both chains that start at c1 and c2, so cells 0 and 1 share it as an
		// edge.
		addPrev(c6,c1,c2);
		
		setRange(c7,b4,b5);
		addNext(c7,c12);
		addPrev(c7,c3);
		
		setRange(c8,b5,b6);
		addNext(c8,c10);
		addPrev(c8,c5);
		
		setRange(c9,startAnchor,b4);
		addNext(c9,c11);
		addPrev(c9,c6);
		
		setRange(c10,b5,endAnchor);
		addNext(c10,c13);
		addPrev(c10,c8);
		
		setRange(c11,b2,b4);
		addPrev(c11,c9);
		
		setRange(c12,b4,b5);
		addPrev(c12,c7);
		
		setRange(c13,b5,b9);
		addPrev(c13,c10);
		
		// By their starting positions the cells cover 0 to 1 on both sets without overlap. For
		// instance, cells 0 to 3 span false 0–0.3, 0–0.3, 0.3–0.7 and 0.7–1 over true 0–0.22,
		// 0.22–0.44, 0–0.44 and 0–0.44.
		cells[0] = new Transition(c1,b0,c6,b3);
		cells[1] = new Transition(c2,b3,c6,b4);
		cells[2] = new Transition(c6,b1,c9,b4);		
		cells[3] = new Transition(c9,b2,c11,b4);
		
		cells[4] = new Transition(c3,b4,c7,b5);
		cells[5] = new Transition(c7,b4,c12,b5);
		
		cells[6] = new Transition(c4,b5,c5,b7);
		
		cells[7] = new Transition(c5,b5,c8,b6);
		
		cells[8] = new Transition(c8,b5,c10,b6);
		
		cells[9] = new Transition(c5,b6,c10,b8);
		
		cells[10] = new Transition(c10,b5,c13,b9);
	}
}
