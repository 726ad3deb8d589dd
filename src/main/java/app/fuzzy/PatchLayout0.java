/*
 * Builds fifteen cells from fourteen CurveNode objects, nine with the true flag and five with the
 * false flag, each starting at a value from 0 to 1. Every node gets a span from setSpan and links
 * to its neighbours through addNext and addPrevious, and each cell is then made as a Transition
 * from four of these nodes.
 */
package app.fuzzy;

public class PatchLayout0 extends CellSplitView
{
	public PatchLayout0()
	{
		super(15);
		
		anchors = new CurveNode[14];
		
		// The true-flag nodes form a chain that forks twice, a then b or c then d, e, f, then g or
		// h then i. Each pair shares a value, 0.15 or 0.85.
		CurveNode a = new CurveNode(0, true);
		CurveNode b = new CurveNode(0.15f, true);
		CurveNode c = new CurveNode(0.15f, true);
		CurveNode d = new CurveNode(0.3f, true);
		CurveNode e = new CurveNode(0.5f, true);
		CurveNode f = new CurveNode(0.7f, true);
		CurveNode g = new CurveNode(0.85f, true);
		CurveNode h = new CurveNode(0.85f, true);
		CurveNode i = new CurveNode(1, true);
		
		CurveNode j = new CurveNode(0, false);
		CurveNode k = new CurveNode(0.25f, false);
		CurveNode l = new CurveNode(0.5f, false);
		CurveNode m = new CurveNode(0.75f, false);
		CurveNode n = new CurveNode(1, false);
		
		copyNodes(anchors, new CurveNode[] { a, b, c, d, e, f, g, h, i, j, k, l, m, n });
		
		setSpan(a, lowBound, highBound);
		addNext(a, b, c);
		
		// b's span ends at k and c's starts at m, so the two nodes at 0.15 sit on different
		// ranges; g and h repeat this at 0.85.
		setSpan(b, lowBound, k);
		addNext(b, d);
		addPrevious(b, a);
		
		setSpan(c, m, highBound);
		addNext(c, d);
		addPrevious(c, a);
		
		setSpan(d, lowBound, highBound);
		addNext(d, e);
		addPrevious(d, b, c);
		
		setSpan(e, k, m);
		addNext(e, f);
		addPrevious(e, d);
		
		setSpan(f, lowBound, highBound);
		addNext(f, g, h);
		addPrevious(f, e);
		
		setSpan(g, lowBound, k);
		addNext(g, i);
		addPrevious(g, f);
		
		setSpan(h, m, highBound);
		addNext(h, i);
		addPrevious(h, f);
		
		setSpan(i, lowBound, highBound);
		addPrevious(i, g, h);
		
		setSpan(j, lowBound, highBound);
		addNext(j, k);
		
		setSpan(k, lowBound, highBound);
		addNext(k, l);
		addPrevious(k, j);
		
		// l is the only false-flag node whose span is bounded by two true-flag nodes rather than
		// by lowBound and highBound.
		setSpan(l, e, f);
		addNext(l, m);
		addPrevious(l, k);
		
		setSpan(m, lowBound, highBound);
		addNext(m, n);
		addPrevious(m, l);
		
		setSpan(n, lowBound, highBound);
		addPrevious(n, m);
		
		// Each Transition takes a false-flag node, a true-flag node, a second false-flag node and
		// a second true-flag node, in that order.
		cells[0] = new Transition(j, a, k, b);
		cells[1] = new Transition(j, b, k, d);
		
		cells[2] = new Transition(k, a, m, d);
		cells[3] = new Transition(m, a, n, c);
		cells[4] = new Transition(m, c, n, d);
		
		cells[5] = new Transition(j, d, k, f);
		cells[6] = new Transition(k, d, m, e);
		cells[7] = new Transition(m, d, n, f);
		
		cells[8] = new Transition(k, e, l, f);
		cells[9] = new Transition(l, e, m, f);
		
		cells[10] = new Transition(j, f, k, g);
		cells[11] = new Transition(j, g, k, i);
		
		cells[12] = new Transition(k, f, m, i);
		cells[13] = new Transition(m, f, n, h);
		cells[14] = new Transition(m, h, n, i);
	}
}
