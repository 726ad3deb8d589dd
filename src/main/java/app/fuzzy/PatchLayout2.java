/*
 * Builds five cells from thirteen CurveNode objects, six with the true flag and seven with the
 * false flag. Several nodes share a value, such as a and b at 0 or h, i and j at 0. Their spans
 * and links tell them apart: a and b both lead into d, i and j both lead into k, and d leads into
 * both e and g.
 */
package app.fuzzy;

public class PatchLayout2 extends CellSplitView
{
	public PatchLayout2()
	{
		super(5);
		
		anchors = new CurveNode[13];
		
		CurveNode a = new CurveNode(0.0f, true);
		CurveNode b = new CurveNode(0.0f, true);
		CurveNode d = new CurveNode(0.333f, true);
		CurveNode e = new CurveNode(0.666f, true);
		CurveNode f = new CurveNode(1.0f, true);
		CurveNode g = new CurveNode(1.0f, true);
		
		CurveNode h = new CurveNode(0.0f, false);
		CurveNode i = new CurveNode(0.0f, false);
		CurveNode j = new CurveNode(0.0f, false);
		CurveNode k = new CurveNode(0.25f, false);
		CurveNode l = new CurveNode(0.5f, false);
		CurveNode m = new CurveNode(1.0f, false);
		CurveNode n = new CurveNode(1.0f, false);
		
		setSpan(a, h, l);
		addNext(a, d);
		
		setSpan(b, l, m);
		addNext(b, d);
		
		setSpan(d, lowBound, highBound);
		addNext(d, e, g);
		addPrevious(d, a, b);
		
		setSpan(e, lowBound, k);
		addNext(e, f);
		addPrevious(e, d);
		
		setSpan(f, j, k);
		addPrevious(f, e);
		
		setSpan(g, k, n);
		addPrevious(g, d);
		
		setSpan(h, a, d);
		addNext(h, l);
		
		setSpan(i, d, e);
		addNext(i, k);
		
		setSpan(j, e, f);
		addNext(j, k);
		
		setSpan(k, d, highBound);
		addNext(k, n);
		addPrevious(k, i, j);
		
		setSpan(l, lowBound, d);
		addNext(l, m);
		addPrevious(l, h);
		
		setSpan(m, b, d);
		addPrevious(m, l);
		
		setSpan(n, d, g);
		addPrevious(n, k);
		
		// anchors is filled only after every span and link is set, and the thirteen nodes fill all
		// of its slots.
		copyNodes(anchors, new CurveNode[] { a, b, d, e, f, g, h, i, j, k, l, m, n });
		
		cells[0] = new Transition(h, a, l, d);
		cells[1] = new Transition(l, b, m, d);
		cells[2] = new Transition(i, d, k, e);
		
		cells[3] = new Transition(j, e, k, f);
		cells[4] = new Transition(k, d, n, g);
	}
}
