/*
 * Wires nineteen curve nodes and eight four-node cells for the base view sized to eight. The
 * true-flagged nodes take the second and fourth slot of every Transition and the false-flagged
 * ones the first and third. All links are set before copyNodes, and the cells are built last.
 */
package app.fuzzy;

public class SegmentedCurveEight extends CellSplitView {
	public SegmentedCurveEight() {
		super(8);
		anchors = new CurveNode[19];
		CurveNode a = new CurveNode(0f, true);
		CurveNode ab = new CurveNode(0f, true);
		CurveNode b = new CurveNode(0f, true);
		CurveNode bc = new CurveNode(0f, true);
		// c, at 0.5, is the hub: the four nodes valued 0 lead into it, and it leads to the four
		// valued 1.
		CurveNode c = new CurveNode(0.5f, true);
		CurveNode d = new CurveNode(1f, true);
		CurveNode dc = new CurveNode(1f, true);
		CurveNode cb = new CurveNode(1f, true);
		CurveNode ba = new CurveNode(1f, true);
		CurveNode A1 = new CurveNode(0f, false);
		CurveNode A2 = new CurveNode(0f, false);
		CurveNode A3 = new CurveNode(0.25f, false);
		CurveNode A4 = new CurveNode(0.25f, false);
		CurveNode A5 = new CurveNode(0.5f, false);
		CurveNode A6 = new CurveNode(0.5f, false);
		CurveNode A7 = new CurveNode(0.75f, false);
		CurveNode A8 = new CurveNode(0.75f, false);
		CurveNode A9 = new CurveNode(1f, false);
		CurveNode A10 = new CurveNode(1f, false);
		
		setBounds(a, A1, A3);
		setNext(a, c);
		setBounds(ab, A3, A5);
		setNext(ab, c);
		setBounds(b, A5, A7);
		setNext(b, c);
		setBounds(bc, A7, A9);
		setNext(bc, c);
		setBounds(c, lowBound, highBound);
		setNext(c, d, dc, cb, ba);
		setPrevious(c, a, ab, b, bc);
		setBounds(d, A2, A4);
		setPrevious(d, c);
		setBounds(dc, A4, A6);
		setPrevious(dc, c);
		setBounds(cb, A6, A8);
		setPrevious(cb, c);
		setBounds(ba, A8, A10);
		setPrevious(ba, c);
		
		// A1, A3 up to A9 form one setNext chain and A2, A4 up to A10 another; inner links are
		// bounded by c and an inherited bound, and the chain ends by outer nodes.
		setBounds(A1, a, c);
		setNext(A1, A3);
		setBounds(A2, c, d);
		setNext(A2, A4);
		setBounds(A3, lowBound, c);
		setNext(A3, A5);
		setPrevious(A3, A1);
		setBounds(A4, c, highBound);
		setNext(A4, A6);
		setPrevious(A4, A2);
		setBounds(A5, lowBound, c);
		setNext(A5, A7);
		setPrevious(A5, A3);
		setBounds(A6, c, highBound);
		setNext(A6, A8);
		setPrevious(A6, A4);
		setBounds(A7, lowBound, c);
		setNext(A7, A9);
		setPrevious(A7, A5);
		setBounds(A8, c, highBound);
		setNext(A8, A10);
		setPrevious(A8, A6);
		setBounds(A9, bc, c);
		setPrevious(A9, A7);
		setBounds(A10, c, ba);
		setPrevious(A10, A8);
		
		copyNodes(anchors, new CurveNode[] { a, ab, b, bc, c, d, dc, cb, ba, A1, A2, A3, A4, A5, A6, A7, A8, A9, A10 });
		
		// Each cell pairs two consecutive chain nodes with one outer node and c; for example,
		// cells[0] spans A1 to A3 and runs from a to c.
		cells[0] = new Transition(A1, a, A3, c);
		cells[1] = new Transition(A3, ab, A5, c);
		cells[2] = new Transition(A5, b, A7, c);
		cells[3] = new Transition(A7, bc, A9, c);
		
		cells[4] = new Transition(A2, c, A4, d);
		cells[5] = new Transition(A4, c, A6, dc);
		cells[6] = new Transition(A6, c, A8, cb);
		cells[7] = new Transition(A8, c, A10, ba);
	}
}
