/*
 * Builds ten cells from ten CurveNode objects, five with the true flag and five with the false
 * flag, both sets placed at 0, 0.25, 0.5, 0.75 and 1. Each set is linked into a straight chain
 * with addNext and addPrevious, and every node gets a span from setSpan before the Transition
 * cells are made from them.
 */
package app.fuzzy;

public class PatchLayout10 extends CellSplitView
{
	public PatchLayout10()
	{
		super(10);
		
		anchors = new CurveNode[10];
		
		CurveNode a = new CurveNode(0, true);
		CurveNode b = new CurveNode(0.25f, true);
		CurveNode c = new CurveNode(0.50f, true);
		CurveNode d = new CurveNode(0.75f, true);
		CurveNode e = new CurveNode(1, true);
		
		CurveNode f = new CurveNode(0, false);
		CurveNode g = new CurveNode(0.25f, false);
		CurveNode h = new CurveNode(0.50f, false);
		CurveNode i = new CurveNode(0.75f, false);
		CurveNode j = new CurveNode(1, false);
		
		copyNodes(anchors, new CurveNode[] { a, b, c, d, e, f, g, h, i, j });
		
		setSpan(a, lowBound, highBound);
		addNext(a, b);
		setSpan(b, lowBound, highBound);
		addNext(b, c);
		addPrevious(b, a);
		// Only c, g and i have spans bounded by other nodes: c lies between g and i, and g and i
		// lie between b and d. Every other node runs from lowBound to highBound.
		setSpan(c, g, i);
		addNext(c, d);
		addPrevious(c, b);
		setSpan(d, lowBound, highBound);
		addNext(d, e);
		addPrevious(d, c);
		setSpan(e, lowBound, highBound);
		addPrevious(e, d);
		setSpan(f, lowBound, highBound);
		addNext(f, g);
		setSpan(g, b, d);
		addNext(g, h);
		addPrevious(g, f);
		setSpan(h, lowBound, highBound);
		addNext(h, i);
		addPrevious(h, g);
		setSpan(i, b, d);
		addNext(i, j);
		addPrevious(i, h);
		setSpan(j, lowBound, highBound);
		addPrevious(j, i);
		
		cells[0] = new Transition(f, a, h, b);
		cells[1] = new Transition(h, a, j, b);
		cells[2] = new Transition(f, b, g, d);
		cells[3] = new Transition(g, b, h, c);
		cells[4] = new Transition(h, b, i, c);
		cells[5] = new Transition(i, b, j, d);
		cells[6] = new Transition(g, c, h, d);
		cells[7] = new Transition(h, c, i, d);
		cells[8] = new Transition(f, d, h, e);
		cells[9] = new Transition(h, d, j, e);
	}
}
