/*
 * Wires twenty-three curve nodes into eleven cells for the base view sized to eleven. The
 * true-flagged nodes a to h form a path through d, e and f. The false-flagged nodes form four
 * setNext chains that split each step of that path into strips. Links are set first, then the
 * cells, and the anchor array is filled last.
 */
package app.fuzzy;

public class SegmentedCurveEleven extends CellSplitView {
	public SegmentedCurveEleven() {
		super(11);
		anchors = new CurveNode[23];
		CurveNode a = new CurveNode(0f, true);
		CurveNode b = new CurveNode(0f, true);
		CurveNode c = new CurveNode(0f, true);
		// d, e and f hold 0.25, 0.5 and 0.75; a, b and c all lead into d, and f branches to g and
		// h.
		CurveNode d = new CurveNode(0.25f, true);
		CurveNode e = new CurveNode(0.50f, true);
		CurveNode f = new CurveNode(0.75f, true);
		CurveNode g = new CurveNode(1f, true);
		CurveNode h = new CurveNode(1f, true);
		CurveNode a1 = new CurveNode(0f, false);
		CurveNode b1 = new CurveNode(0f, false);
		CurveNode b2 = new CurveNode(0f, false);
		CurveNode b3 = new CurveNode(0f, false);
		// Values pair across the chains: a1, b4, c2, c5 reads 0, 0.28, 0.56, 1, and b2, b5, c3, c7
		// repeats it. b1, b6, c4, c6 reads 0, 0.44, 0.72, 1, and b3, c1, c8 reads 0, 0.5, 1.
		CurveNode b4 = new CurveNode(0.28f, false);
		CurveNode b5 = new CurveNode(0.28f, false);
		CurveNode b6 = new CurveNode(0.44f, false);
		CurveNode c1 = new CurveNode(0.5f, false);		
		CurveNode c2 = new CurveNode(0.56f, false);
		CurveNode c3 = new CurveNode(0.56f, false);
		CurveNode c4 = new CurveNode(0.72f, false);
		CurveNode c5 = new CurveNode(1f, false);
		CurveNode c6 = new CurveNode(1f, false);
		CurveNode c7 = new CurveNode(1f, false);
		CurveNode c8 = new CurveNode(1f, false);

		setBounds(a, a1, b4);
		setNext(a, d);
		setBounds(b, b4, c2);
		setNext(b, d);
		setBounds(c, c2, c5);
		setNext(c, d);
		setBounds(d, lowBound, highBound);
		setNext(d, e);
		setPrevious(d, a, b, c);
		setBounds(e, lowBound, highBound);
		setNext(e, f);
		setPrevious(e, d);
		setBounds(f, lowBound, highBound);
		setNext(f, g, h);
		setPrevious(f, e);
		setBounds(g, b3, c1);
		setPrevious(g, f);
		setBounds(h, c1, c8);
		setPrevious(h, f);

		setBounds(a1, a, d);
		setNext(a1, b4);
		setBounds(b1, d, e);
		setNext(b1, b6);
		setBounds(b2, e, f);
		setNext(b2, b5);
		setBounds(b3, f, g);
		setNext(b3, c1);
		setBounds(b4, lowBound, d);
		setNext(b4, c2);
		setPrevious(b4, a1);
		setBounds(b5, e, f);
		setNext(b5, c3);
		setPrevious(b5, b2);
		setBounds(b6, d, e);
		setNext(b6, c4);
		setPrevious(b6, b1);
		setBounds(c1, f, highBound);
		setNext(c1, c8);
		setPrevious(c1, b3);
		setBounds(c2, lowBound, d);
		setNext(c2, c5);
		setPrevious(c2, b4);
		setBounds(c3, e, f);
		setNext(c3, c7);
		setPrevious(c3, b5);
		setBounds(c4, d, e);
		setNext(c4, c6);
		setPrevious(c4, b6);
		setBounds(c5, lowBound, d);
		setPrevious(c5, c2);
		setBounds(c6, d, e);
		setPrevious(c6, c4);

		setBounds(c7, e, f);
		setPrevious(c7, c3);
		setBounds(c8, f, h);
		setPrevious(c8, c1);
		
		// There are three cells per step: cells 0 to 2 lie between a, b or c and d along the a1
		// chain, cells 3 to 5 between d and e along b1, and cells 6 to 8 between e and f along b2.
		cells[0] = new Transition(a1, a, b4, d);
		cells[1] = new Transition(b4, b, c2, d);
		cells[2] = new Transition(c2, c, c5, d);
		
		cells[3] = new Transition(b1, d, b6, e);
		cells[4] = new Transition(b6, d, c4, e);
		cells[5] = new Transition(c4, d, c6, e);

		cells[6] = new Transition(b2, e, b5, f);
		cells[7] = new Transition(b5, e, c3, f);
		cells[8] = new Transition(c3, e, c7, f);
		
		// The last step splits into only two cells, both starting at f and ending at g or h, along
		// the b3 chain.
		cells[9] = new Transition(b3, f, c1, g);
		cells[10] = new Transition(c1, f, c8, h);
		
		copyNodes(anchors, new CurveNode[] { a, b, c, d, e, f, g, h,
				a1, b1, b2, b3, b4, b5, b6, c1, c2, c3, c4, c5, c6, c7, c8 });
	}
	

}
