/*
 * Wires sixteen curve nodes into five side-by-side cells for the base view sized to five, and asks
 * for a cell background. The false-flagged nodes B1 to B6 form one chain in 0.2 steps. Each of the
 * five starting nodes is linked by setNext to exactly one end node.
 */
package app.fuzzy;

public class SegmentedCurveFive extends CellSplitView {
	public SegmentedCurveFive() {
		super(5);
		anchors = new CurveNode[16];
		CurveNode a = new CurveNode(0f, true);
		CurveNode ab = new CurveNode(0.2f, true);
		CurveNode b = new CurveNode(0f, true);
		CurveNode bc = new CurveNode(0.2f, true);
		CurveNode c = new CurveNode(0f, true);
		CurveNode cd = new CurveNode(0.8f, true);
		CurveNode d = new CurveNode(1f, true);
		CurveNode dc = new CurveNode(0.8f, true);
		CurveNode c1 = new CurveNode(1f, true);
		CurveNode cb = new CurveNode(0.8f, true);

		CurveNode B1 = new CurveNode(0f, false);
		CurveNode B2 = new CurveNode(0.2f, false);
		CurveNode B3 = new CurveNode(0.4f, false);
		CurveNode B4 = new CurveNode(0.6f, false);
		CurveNode B5= new CurveNode(0.8f, false);
		CurveNode B6= new CurveNode(1f, false);
		
		// Each starting node shares its pair of chain bounds with its end node; for example, ab
		// and d both lie between B2 and B3, so each pair closes one column.
		setBounds(a, B1, B2);
		setNext(a, cd);
		setBounds(ab, B2, B3);
		setNext(ab, d);
		setBounds(b, B3, B4);
		setNext(b, dc);
		setBounds(bc, B4, B5);
		setNext(bc, c1);
		setBounds(c, B5, B6);
		setNext(c, cb);
		
		setBounds(cd, B1, B2);
		setPrevious(cd, a);
		setBounds(d, B2, B3);
		setPrevious(d, ab);
		setBounds(dc, B3, B4);
		setPrevious(dc, b);
		setBounds(c1, B4, B5);
		setPrevious(c1, bc);
		setBounds(cb, B5, B6);
		setPrevious(cb, c);
		
		setBounds(B1, a, cd);
		setNext(B1, B2);
		
		setBounds(B2, lowBound, highBound);
		setNext(B2, B3);
		setPrevious(B2, B1);
		setBounds(B3, lowBound, highBound);
		setNext(B3, B4);
		setPrevious(B3, B2);
		setBounds(B4, lowBound, highBound);
		setNext(B4, B5);
		setPrevious(B4, B3);
		setBounds(B5, lowBound, highBound);
		setNext(B5, B6);
		setPrevious(B5, B4);
		setBounds(B6, c, cb);
		setPrevious(B6, B5);
		
		copyNodes(anchors, new CurveNode[] { a, ab, b, bc, c, cd, d, dc, c1, cb, B1, B2, B3, B4, B5, B6 });
		
		// Each cell takes two consecutive chain nodes plus one start-and-end pair.
		cells[0] = new Transition(B1, a, B2, cd);
		cells[1] = new Transition(B2, ab, B3, d);
		cells[2] = new Transition(B3, b, B4, dc);
		cells[3] = new Transition(B4, bc, B5, c1);
		cells[4] = new Transition(B5, c, B6, cb);
	}
	
	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
