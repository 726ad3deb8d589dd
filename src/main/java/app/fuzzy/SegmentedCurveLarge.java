/*
 * Lays out fifteen cells over six true-flagged bands spaced about 0.166 apart. A single chain of
 * false-flagged nodes runs from bb1 at 0 through b22 at 0.25 and b33 at 0.5, then through either
 * b44 or b66 at 0.75, and ends at b77 at 1. The lowest band has three cells, the next four bands
 * have two cells each split at b33, and the top band has four.
 */
package app.fuzzy;

public class SegmentedCurveLarge extends CellSplitView {

	public SegmentedCurveLarge() {
		super(15);
		anchors = new CurveNode[13];
		CurveNode bottom = (
				new CurveNode(0, true));
		CurveNode b2 = (new CurveNode(0.166f,true));
		CurveNode b3 = (new CurveNode(0.333f,true));
		CurveNode b4 = (new CurveNode(.5f,true));
		CurveNode b5 = (new CurveNode(0.666f,true));
		CurveNode b6 = (new CurveNode(0.833f,true));
		CurveNode b7 = (new CurveNode(1,true));
		
		CurveNode bb1 = (new CurveNode(0, false));
		CurveNode b22 = (new CurveNode(0.25f,false));
		CurveNode b33 = (new CurveNode(0.5f,false));
		CurveNode b44 = (new CurveNode(0.75f,false));
		// b44 and b66 share position 0.75 but are separate nodes. b44 is bounded to the lowest
		// band and b66 to the top band; b33 branches to both, and b77 takes both as previous.
		CurveNode b66 = (new CurveNode(0.75f,false));
		CurveNode b77 = (new CurveNode(1,false));
		
		initAnchors(anchors,new CurveNode[] {
				bottom, b2,b3,b4,b5,b6,b7,
				bb1,b22,b33,b44,b66,b77
		});
		
		setRange(bottom,startAnchor,endAnchor);
		addNext(bottom,b2);
		
		setRange(b2,startAnchor,endAnchor);
		addNext(b2,b3);
		addPrev(b2,bottom);
		
		setRange(b3,startAnchor,endAnchor);
		addNext(b3,b4);
		addPrev(b3,b2);
		
		setRange(b4,startAnchor,endAnchor);
		addNext(b4,b5);
		addPrev(b4,b3);
		
		setRange(b5,startAnchor,endAnchor);
		addNext(b5,b6);
		addPrev(b5,b4);
		
		setRange(b6,startAnchor,endAnchor);
		addNext(b6,b7);
		addPrev(b6,b5);
		
		setRange(b7,startAnchor,endAnchor);
		addPrev(b7,b6);
		
		setRange(bb1,startAnchor,endAnchor);
		addNext(bb1, b22);
		
		setRange(b22,b6,b7);
		addNext(b22,b33);
		addPrev(b22,bb1);
		
		setRange(b33,startAnchor,endAnchor);
		addNext(b33,b44,b66);
		addPrev(b33,b22);
		
		setRange(b44,bottom,b2);
		addNext(b44,b77);
		addPrev(b44,b33);
		
		setRange(b66,b6,b7);
		addNext(b66,b77);
		addPrev(b66,b33);
		
		setRange(b77,startAnchor,endAnchor);
		addPrev(b77,b66,b44);
		
		// Lowest band cells: 0 to 0.5, 0.5 to 0.75 and 0.75 to 1, all between 0 and 0.166.
		cells[0] = new Transition(bb1,bottom,b33,b2);
		cells[1] = new Transition(b33,bottom,b44,b2);
		cells[2] = new Transition(b44,bottom,b77,b2);
		cells[3] = new Transition(bb1,b2,b33,b3);
		cells[4] = new Transition(b33,b2,b77,b3);
		cells[5] = new Transition(bb1,b3,b33,b4);
		cells[6] = new Transition(b33,b3,b77,b4);
		cells[7] = new Transition(bb1,b4,b33,b5);
		cells[8] = new Transition(b33,b4,b77,b5);
		cells[9] = new Transition(bb1,b5,b33,b6);
		cells[10] = new Transition(b33,b5,b77,b6);
		
		
		// The top band uses every false-flagged node except b44, which gives it four cells.
		cells[11] = new Transition(bb1,b6,b22,b7);
		cells[12] = new Transition(b22,b6,b33,b7);
		cells[13] = new Transition(b33,b6,b66,b7);
		cells[14] = new Transition(b66,b6,b77,b7);
	}

}
