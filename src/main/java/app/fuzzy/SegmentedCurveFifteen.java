/*
 * Wires fourteen curve nodes into fifteen cells for the base view sized to fifteen. The six
 * false-flagged nodes AB to AB5 form one chain at 0, 0.18, 0.36, 0.64, 0.82 and 1. The eight
 * true-flagged nodes form a diamond from a, through ab or b1, to CDAB, and on through c1, c2 or cd
 * to d.
 */
package app.fuzzy;

public class SegmentedCurveFifteen extends CellSplitView {
	public SegmentedCurveFifteen() {
		super(15);
		anchors = new CurveNode[14];
		CurveNode a = new CurveNode(0f, true);
		CurveNode ab = new CurveNode(0.25f, true);
		CurveNode b1 = new CurveNode(0.25f, true);
		CurveNode CDAB = new CurveNode(0.5f, true);
		CurveNode c1 = new CurveNode(0.75f, true);
		CurveNode c2 = new CurveNode(0.75f, true);
		CurveNode cd = new CurveNode(0.75f, true);
		CurveNode d = new CurveNode(1f, true);
		CurveNode AB = new CurveNode(0f, false);
		CurveNode AB1 = new CurveNode(0.18f, false);
		CurveNode AB2 = new CurveNode(0.36f, false);
		CurveNode AB3 = new CurveNode(0.64f, false);
		CurveNode AB4 = new CurveNode(0.82f, false);
		CurveNode AB5= new CurveNode(1f, false);

		copyNodes(anchors, new CurveNode[] { a, ab, b1, CDAB, c1, c2, cd, d, 
				AB, AB1, AB2, AB3, AB4, AB5 });
		
		setBounds(a, lowBound, highBound);
		setNext(a, ab, b1);
		
		// ab sits between AB1 and AB2 and b1 between AB3 and AB4. The nodes after CDAB take the
		// other gaps: c1 below AB1, c2 between AB2 and AB3, and cd above AB4.
		setBounds(ab, AB1, AB2);
		setNext(ab, CDAB);
		setPrevious(ab, a);
		setBounds(b1, AB3, AB4);
		setNext(b1, CDAB);
		setPrevious(b1, a);
		setBounds(CDAB, lowBound, highBound);
		setNext(CDAB, c1, c2, cd);
		setPrevious(CDAB, ab, b1);
		setBounds(c1, lowBound, AB1);
		setNext(c1, d);
		setPrevious(c1, CDAB);
		setBounds(c2, AB2, AB3);
		setNext(c2, d);
		setPrevious(c2, CDAB);
		setBounds(cd, AB4, highBound);
		setNext(cd, d);
		setPrevious(cd, CDAB);
		setBounds(d, lowBound, highBound);
		setPrevious(d, c1, c2, cd);
		
		setBounds(AB, lowBound, highBound);
		setNext(AB, AB1);
		setBounds(AB1, lowBound, highBound);
		setNext(AB1, AB2);
		setPrevious(AB1, AB);
		setBounds(AB2, lowBound, highBound);
		setNext(AB2, AB3);
		setPrevious(AB2, AB1);
		setBounds(AB3, lowBound, highBound);
		setNext(AB3, AB4);
		setPrevious(AB3, AB2);
		setBounds(AB4, lowBound, highBound);
		setNext(AB4, AB5);
		setPrevious(AB4, AB3);
		setBounds(AB5, lowBound, highBound);
		setPrevious(AB5, AB4);
		
		// Cells 0 to 6 lie between a and CDAB. A gap that holds ab or b1 is split in two, so
		// cells[1] runs from a to ab and cells[2] from ab to CDAB.
		cells[0] = new Transition(AB,  a, AB1, CDAB);
		cells[1] = new Transition(AB1, a, AB2, ab);
		cells[2] = new Transition(AB1, ab, AB2, CDAB);
		cells[3] = new Transition(AB2, a, AB3, CDAB);
		cells[4] = new Transition(AB3, a, AB4, b1);
		cells[5] = new Transition(AB3, b1, AB4, CDAB);
		cells[6] = new Transition(AB4, a, AB5, CDAB);

		// Cells 7 to 14 lie between CDAB and d, split the same way wherever c1, c2 or cd sits.
		cells[7] = new Transition(AB, CDAB, AB1, c1);
		cells[8] = new Transition(AB, c1, AB1, d);
		cells[9] = new Transition(AB1, CDAB, AB2, d);

		cells[10] = new Transition(AB2, CDAB, AB3, c2);
		cells[11] = new Transition(AB2, c2, AB3, d);

		cells[12] = new Transition(AB3, CDAB, AB4, d);
		cells[13] = new Transition(AB4, CDAB, AB5, cd);
		cells[14] = new Transition(AB4, cd, AB5, d);
	}

}
