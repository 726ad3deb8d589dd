/*
 * Builds five cells between consecutive false-flag nodes k to p, which are chained in order at 0,
 * 0.2, 0.4, 0.6, 0.8 and 1. Each cell also has its own pair of true-flag nodes, joined by addNext
 * and addPrevious and spanned by that cell's two false-flag nodes. hasCellBackground reports true.
 */
package app.fuzzy;

public class PatchLayout3 extends CellSplitView
{
	public PatchLayout3()
	{
		super(5);
		
		// wrapping layout
		
		anchors = new CurveNode[16];
		
		// The true-flag values rise from a to c and fall back to e, then rise from f to h and fall
		// back to j. Each cell's pair therefore starts and ends at different values; for cell 0, a
		// is at 0 and f at 0.6.
		CurveNode a = new CurveNode(0, true);
		CurveNode b = new CurveNode(0.2f, true);
		CurveNode c = new CurveNode(0.4f, true);
		CurveNode d = new CurveNode(0.2f, true);
		CurveNode e = new CurveNode(0, true);
		CurveNode f = new CurveNode(0.6f, true);
		CurveNode g = new CurveNode(0.8f, true);
		CurveNode h = new CurveNode(1, true);
		CurveNode i = new CurveNode(0.8f, true);
		CurveNode j = new CurveNode(0.6f, true);
		CurveNode k = new CurveNode(0, false);
		CurveNode l = new CurveNode(0.2f, false);
		CurveNode m = new CurveNode(0.4f, false);
		CurveNode n = new CurveNode(0.6f, false);
		CurveNode o = new CurveNode(0.8f, false);
		CurveNode p = new CurveNode(1, false);
		
		setSpan(a, k, l);
		addNext(a, f);
		setSpan(b, l, m);
		addNext(b, g);
		setSpan(c, m, n);
		addNext(c, h);
		setSpan(d, n, o);
		addNext(d, i);
		setSpan(e, o, p);
		addNext(e, j);
		setSpan(f, k, l);
		addPrevious(f, a);
		setSpan(g, l, m);
		addPrevious(g, b);
		setSpan(h, m, n);
		addPrevious(h, c);
		setSpan(i, n, o);
		addPrevious(i, d);
		setSpan(j, o, p);
		addPrevious(j, e);
		// Only the two outer false-flag nodes are bounded by true-flag pairs: k by a and f, p by e
		// and j. The inner four run from lowBound to highBound.
		setSpan(k, a, f);
		addNext(k, l);
		setSpan(l, lowBound, highBound);
		addNext(l, m);
		addPrevious(l, k);
		setSpan(m, lowBound, highBound);
		addNext(m, n);
		addPrevious(m, l);
		setSpan(n, lowBound, highBound);
		addNext(n, o);
		addPrevious(n, m);
		setSpan(o, lowBound, highBound);
		addNext(o, p);
		addPrevious(o, n);
		setSpan(p, e, j);
		addPrevious(p, o);
		
		copyNodes(anchors, new CurveNode[] { a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p });
		
		cells[0] = new Transition(k, a, l, f);
		cells[1] = new Transition(l, b, m, g);
		cells[2] = new Transition(m, c, n, h);
		cells[3] = new Transition(n, d, o, i);
		cells[4] = new Transition(o, e, p, j);
	}

	@Override
	public boolean hasCellBackground()
	{
		return true;
	}
}
