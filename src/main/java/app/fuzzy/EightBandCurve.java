/*
 * Lays out eight cells over four bands. Five true-flagged nodes at 0, 0.25, 0.5, 0.75 and 1 bound
 * the bands, and each band has its own chain of three false-flagged nodes running from 0 through a
 * split node to 1. Nodes are bounded with setRange, chained with addNext and addPrev, registered
 * through initAnchors, and then paired into Transition cells.
 */
package app.fuzzy;

public class EightBandCurve extends CellSplitView {
	public EightBandCurve() {
		super(8);
		anchors = new CurveNode[17];
		
		
		
		CurveNode b0 = (new CurveNode(0, true));
		CurveNode b1 = (new CurveNode(0.25f,true));
		CurveNode b2 = (new CurveNode(0.5f,true));
		CurveNode b3 = (new CurveNode(0.75f,true));
		CurveNode b4 = (new CurveNode(1,true));
		CurveNode c0 = (new CurveNode(0f, false));
		CurveNode c1 = (new CurveNode(0f,false));
		CurveNode c2 = (new CurveNode(0f,false));
		CurveNode c3 = (new CurveNode(0f,false));
		// The split nodes at 0.2 to 0.8 are chained to the bands in reverse order: c7 at 0.8
		// serves the lowest band and c4 at 0.2 the highest.
		CurveNode c4 = (new CurveNode(.2f,false));
		CurveNode c5 = (new CurveNode(.4f,false));
		CurveNode c6 = (new CurveNode(.6f,false));
		CurveNode c7 = (new CurveNode(.8f,false));
		CurveNode c8 = (new CurveNode(1,false));
		CurveNode c9 = (new CurveNode(1,false));
		CurveNode c10 = (new CurveNode(1,false));
		CurveNode c11 = (new CurveNode(1,false));
		
		
		
		CurveNode tmp[];
		
		
		setRange(b0,c0,c8);
		addNext(b0,b1);
		
		setRange(b1,startAnchor,endAnchor);
		addNext(b1,b2);
		addPrev(b1,b0);

		setRange(b2,startAnchor,endAnchor);
		addNext(b2,b3);
		addPrev(b2,b1);

		setRange(b3,startAnchor,endAnchor);
		addNext(b3,b4);
		addPrev(b3,b2);
		
		setRange(b4,c3,c11);
		addPrev(b4,b3);
		
		setRange(c0,b0,b1);
		addNext(c0,c7);
		
		setRange(c1,b1,b2);
		addNext(c1,c6);
		
		setRange(c2,b2,b3);
		addNext(c2,c5);
		
		setRange(c3,b3,b4);
		addNext(c3,c4);
		
		setRange(c4,b3,b4);
		addNext(c4,c11);
		addPrev(c4,c3);
		
		setRange(c5,b2,b3);
		addNext(c5,c10);
		addPrev(c5,c2);
		
		setRange(c6,b1,b2);
		addNext(c6,c9);
		addPrev(c6,c1);
		
		setRange(c7,b0,b1);
		addNext(c7,c8);
		addPrev(c7,c0);
	
		
		setRange(c8,b0,b1);
		addPrev(c8,c7);
		
		setRange(c9,b1,b2);
		addPrev(c9,c6);
		
		setRange(c10,b2,b3);
		addPrev(c10,c5);
		
		setRange(c11,b3,b4);
		addPrev(c11,c4);
		
		tmp = new CurveNode[17];
		tmp[0] = b0;
		tmp[1] = b1;
		tmp[2] = b2;
		tmp[3] = b3;
		tmp[4] = b4;
		tmp[5] = c0;
		tmp[6] = c1;
		tmp[7] = c2;
		tmp[8] = c3;
		tmp[9] = c4;
		tmp[10] = c5;
		tmp[11] = c6;
		tmp[12] = c7;
		tmp[13] = c8;
		tmp[14] = c9;
		tmp[15] = c10;
		tmp[16] = c11;
		
		
		initAnchors(anchors,tmp);
		
		

		// Each band gives two cells between its two true-flagged nodes, one from start to split
		// and one from split to end; the lowest band runs 0 to 0.8 and 0.8 to 1 between 0 and
		// 0.25.
		cells[0] = new Transition(c0,b0,c7,b1);
		cells[1] = new Transition(c7,b0,c8,b1);
		
		cells[2] = new Transition(c1,b1,c6,b2);
		cells[3] = new Transition(c6,b1,c9,b2);
		
		cells[4] = new Transition(c2,b2,c5,b3);
		cells[5] = new Transition(c5,b2,c10,b3);
		
		cells[6] = new Transition(c3,b3,c4,b4);
		cells[7] = new Transition(c4,b3,c11,b4);
	}
}
