/*
 * Builds seven cells from sixteen CurveNode objects. The true-flag nodes a, b and c all lead into
 * d, then e, then f. The false-flag nodes form three separate chains, g-j-l-n, h-k-m-o and i-p,
 * and each chain gives the sides of the cells in one stretch: cells 0 to 2 run from a, b or c to
 * d, cells 3 to 5 from d to e, and cell 6 from e to f.
 */
package app.fuzzy;

public class PatchLayout4 extends CellSplitView
{
	public PatchLayout4()
	{
		super(7);
		
		anchors = new CurveNode[16];
		
		CurveNode a = new CurveNode(0, true);
		CurveNode b = new CurveNode(0, true);
		CurveNode c = new CurveNode(0, true);
		CurveNode d = new CurveNode(0.25f, true);
		CurveNode e = new CurveNode(0.5f, true);
		CurveNode f = new CurveNode(1, true);
		CurveNode g = new CurveNode(0, false);
		CurveNode h = new CurveNode(0, false);
		CurveNode i = new CurveNode(0, false);
		CurveNode j = new CurveNode(0.333f, false);
		CurveNode k = new CurveNode(0.333f, false);
		CurveNode l = new CurveNode(0.666f, false);
		CurveNode m = new CurveNode(0.666f, false);
		CurveNode n = new CurveNode(1, false);
		CurveNode o = new CurveNode(1, false);
		CurveNode p = new CurveNode(1, false);
		
		setSpan(a, g, j);
		addNext(a, d);
		setSpan(b, j, l);
		addNext(b, d);
		setSpan(c, l, n);
		addNext(c, d);
		setSpan(d, lowBound, highBound);
		addNext(d, e);
		addPrevious(d, a, b, c);
		setSpan(e, lowBound, highBound);
		addNext(e, f);
		addPrevious(e, d);
		setSpan(f, i, p);
		addPrevious(f, e);
		setSpan(g, a, d);
		addNext(g, j);
		setSpan(h, d, e);
		addNext(h, k);
		setSpan(i, e, f);
		addNext(i, p);
		// j and l are bounded by lowBound and d, while k, m and o are bounded by d and e, so each
		// chain's inner nodes are tied to the true-flag nodes of their own stretch.
		setSpan(j, lowBound, d);
		addNext(j, l);
		addPrevious(j, g);
		setSpan(k, d, e);
		addNext(k, m);
		addPrevious(k, h);
		setSpan(l, lowBound, d);
		addNext(l, n);
		addPrevious(l, j);
		setSpan(m, d, e);
		addNext(m, o);
		addPrevious(m, k);
		setSpan(n, c, d) ;
		addPrevious(n, l);
		setSpan(o, d, e);
		addPrevious(o, m);
		setSpan(p, e, f);
		addPrevious(p, i);
		
		copyNodes(anchors, new CurveNode[] { a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p });
		
		cells[0] = new Transition(g, a, j, d);
		cells[1] = new Transition(j, b, l, d);
		cells[2] = new Transition(l, c, n, d);
		cells[3] = new Transition(h, d, k, e);
		cells[4] = new Transition(k, d, m, e);
		cells[5] = new Transition(m, d, o, e);
		cells[6] = new Transition(i, e, p, f);
	}
}
