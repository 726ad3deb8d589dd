/*
 * Lays out five cells over three true-flagged bands at 0, 0.333, 0.666 and 1. The lowest and
 * highest bands are single cells spanning 0 to 1, and the middle band is cut into three by
 * false-flagged nodes at 0.333 and 0.666. Nodes are bounded, chained, registered with initAnchors
 * and then paired into Transition cells.
 */
package app.fuzzy;

public class FivePatchCurve extends CellSplitView {

	public FivePatchCurve() {
		super(5);
		anchors = new CurveNode[12];
		
		CurveNode b0 = (new CurveNode(0, true));
		CurveNode b1 = (new CurveNode(0.333f,true));
		CurveNode b2 = (new CurveNode(0.666f,true));
		CurveNode b3 = (new CurveNode(1,true));
		
		// b4 to b11 are false-flagged and form the chains b4-b9, b5-b7-b8-b10 and b6-b11.
		CurveNode b4 = (new CurveNode(0, false));
		CurveNode b5 = (new CurveNode(0f,false));
		CurveNode b6 = (new CurveNode(0f,false));
		CurveNode b7 = (new CurveNode(0.333f,false));
		CurveNode b8 = (new CurveNode(0.666f,false));
		CurveNode b9 = (new CurveNode(1f,false));
		CurveNode b10 = (new CurveNode(1,false));
		CurveNode b11 = (new CurveNode(1,false));
		
		
		
		CurveNode tmp[];
		
		setRange(b0,b4,b9);
		addNext(b0,b1);
		
		setRange(b1,startAnchor,endAnchor);
		addNext(b1,b2);
		addPrev(b1,b0);
		
		setRange(b2,startAnchor,endAnchor);
		addNext(b2,b3);
		addPrev(b2,b1);
		
		setRange(b3,b6,b11);
		addPrev(b3,b2);
		
		setRange(b4,b0,b1);
		addNext(b4,b9);
		
		setRange(b5,b1,b2);
		addNext(b5,b7);
		
		setRange(b6,b2,b3);
		addNext(b6,b11);
		
		setRange(b7,b1,b2);
		addNext(b7,b8);
		addPrev(b7,b5);
		
		setRange(b8,b1,b2);
		addNext(b8,b10);
		addPrev(b8,b7);
		
		setRange(b9,b0,b1);
		addPrev(b9,b4);
		
		setRange(b10,b1,b2);
		addPrev(b10,b8);
		
		setRange(b11,b2,b3);
		addPrev(b11,b6);
		
		tmp = new CurveNode[12];
		
		tmp[0] = b0;
		tmp[1] = b1;
		tmp[2] = b2;
		tmp[3] = b3;
		tmp[4] = b4;
		tmp[5] = b5;
		tmp[6] = b6;
		tmp[7] = b7;
		tmp[8] = b8;
		tmp[9] = b9;
		tmp[10] = b10;
		tmp[11] = b11;
		
		initAnchors(anchors,tmp);
		
		cells[0] = new Transition(b4,b0,b9,b1);
		
		// Cells 1 to 3 share b1 and b2 and split the middle band at b7 and b8.
		cells[1] = new Transition(b5,b1,b7,b2);
		cells[2] = new Transition(b7,b1,b8,b2);
		cells[3] = new Transition(b8,b1,b10,b2);
		
		cells[4] = new Transition(b6,b2,b11,b3);
		
		

	}
	
}
