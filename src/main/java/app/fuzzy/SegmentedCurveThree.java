/*
 * Wires seven curve nodes into two linked cells, then adds a third standalone cell from
 * createCell; only that third index is movable.
 */
package app.fuzzy;

public class SegmentedCurveThree extends CellSplitView {
	public SegmentedCurveThree() {
		super(3);
		anchors = new CurveNode[11];
		CurveNode a = new CurveNode(0f, true);
		CurveNode ab = new CurveNode(0.5f, true);
		CurveNode b = new CurveNode(1f, true);
		CurveNode A = new CurveNode(0f, false);
		CurveNode B = new CurveNode(0f, false);
		CurveNode a1 = new CurveNode(1f, false);
		CurveNode b1 = new CurveNode(1f, false);
		
		setBounds(a, A, a1);
		setNext(a, ab);
		setBounds(ab, lowBound, highBound);
		setPrevious(ab, a);
		setNext(ab, b);
		setBounds(b, B, b1);
		setPrevious(b, ab);
		setBounds(A, a, ab);
		setNext(A, a1);
		setBounds(B, ab, b);
		setNext(B, b1);
		setBounds(a1, a, ab);
		setPrevious(a1, A);
		setBounds(b1, ab, b);
		setPrevious(b1, B);
		
		copyNodes(anchors, new CurveNode[] { A, B, a1, b1, a, ab, b });
		// only the first seven slots of the anchor array are filled
		anchorCount = 7;
		
		// The two linked cells split the range at ab: one runs from a to ab, the other from ab to
		// b.
		cells[0] = new Transition(A, a, a1, ab);
		cells[1] = new Transition(B, ab, b1, b);
		// This cell spans 0.25 to 0.75 on both argument pairs and is the only index isIndexMovable
		// accepts.
		cells[2] = createCell(0.25f, 0.75f, 0.25f, 0.75f);
	}
	
	@Override
	public boolean isIndexMovable(int i) {
		return i == 2;
	}
	
	@Override
	public boolean hasCellBackground() {
		return true;
	}
}
