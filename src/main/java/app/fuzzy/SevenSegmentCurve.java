/*
 * Combines two Transition cells with three fixed cells from createCell. The Transition cells split
 * the full true-flagged span 0 to 1 at a false-flagged node at 0.5. The class also overrides two
 * inherited queries.
 */
package app.fuzzy;

public class SevenSegmentCurve extends CellSplitView {

	public SevenSegmentCurve() {
		super(5);
		anchors = new CurveNode[19];
		
		CurveNode t0 = (new CurveNode(0, true));
		CurveNode t1 = (new CurveNode(0, true));
		CurveNode t2 = (new CurveNode(1f,true));
		CurveNode t3 = (new CurveNode(1f,true));
		CurveNode c0 = (new CurveNode(0f, false));
		CurveNode c1 = (new CurveNode(0.5f,false));
		CurveNode c2 = (new CurveNode(1f,false));
		
		setRange(t0,c0,c1);
		addNext(t0,t2);
		
		setRange(t1,c1,c2);
		addNext(t1,t3);
		
		setRange(t2,c0,c1);
		addPrev(t2,t0);
		
		setRange(t3,c1,c2);
		addPrev(t3,t1);
		
		setRange(c0,t0,t2);
		addNext(c0,c1);
		
		
		setRange(c1, startAnchor, endAnchor);
		addPrev(c1,c0);
		addNext(c1,c2);
		
		setRange(c2,t1,t3);
		addPrev(c2,c1);
		
		
		initAnchors(anchors,new CurveNode[] {
				c0,c1,c2,
				t0,t1,t2,t3
		});
		
		// only the seven curve nodes above are in use
		anchorCount = 7;

		cells[0] = new Transition(c0,t0,c1,t2);
		cells[1] = new Transition(c1,t1,c2,t3);
		// Three spans, each 0.25333333 wide, separated by gaps of 0.06 with a 0.06 margin at each
		// end: 0.06 + 3 × 0.25333333 + 2 × 0.06 = 0.94. All three share 0.25 to 0.75.
		cells[2] = createCell(.06f,.31333333f,.25f,.75f);
		cells[3] = createCell(.37333333f,.62666667f,.25f,.75f);
		cells[4] = createCell(.68666667f,.94f,.25f,.75f);
	}

	@Override
	public boolean isIndexMovable(int index) {
		return index>1;
	}
	
	@Override
	public boolean hasCellBackground() {
		return true;
	}

}
