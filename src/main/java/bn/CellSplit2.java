package bn;

public class CellSplit2 extends CellSplitView {
	public CellSplit2() {
		super(2);

		anchors = new Curve2[7];

		Curve2 c = new Curve2(0, true);
		Curve2 e = new Curve2(.5f, true);
		Curve2 a = new Curve2(1, true);
		Curve2 b = new Curve2(0, false);
		Curve2 d = new Curve2(.2f, false);
		Curve2 f = new Curve2(.8f, false);
		Curve2 g = new Curve2(1, false);

		linkBetween(c, b, f);
		addSuccessors(c, e);
		// Only e is linked between lowBound and highBound.
		linkBetween(e, lowBound, highBound);
		addPredecessors(e, c);
		addSuccessors(e, a);
		linkBetween(a, d, g);
		addPredecessors(a, e);
		linkBetween(b, c, e);
		addSuccessors(b, f);
		linkBetween(d, e, a);
		addSuccessors(d, g);
		linkBetween(f, c, e);
		addPredecessors(f, b);
		linkBetween(g, e, a);
		addPredecessors(g, d);

		fillAnchors(anchors,
				new Curve2[] {b, d, f, g, c, e, a});
		
		// The two cells meet at e (.5): b to f with c to e, and d to g with e to a.
		this.cells[0] = new Transition(b, c, f, e);
		this.cells[1] = new Transition(d, e, g, a);
	}
	
	@Override
	public boolean isClosed() {
		return true;
	}
}
