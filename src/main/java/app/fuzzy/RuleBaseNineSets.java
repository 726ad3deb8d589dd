/*
 * Builds a fixed layout of nine linked nodes and ten cells: five true-flagged nodes running 0.0 to
 * 1.0 and four false-flagged ones running 0.0 to 1.0, each chained forward and backward to its
 * neighbour. Each Transition takes a false-flagged node, a true-flagged node, then a second of
 * each.
 */
package app.fuzzy;

public class RuleBaseNineSets extends CellSplitView
{
	public RuleBaseNineSets()
	{
		// Ten, matching cells[0] to cells[9] assigned below.
		super(10);
		// Sized to the nine nodes handed to setNodes.
		anchors = new CurveNode[9];

		CurveNode n0 = new CurveNode(0.0f, true),
				n1 = new CurveNode(0.3f, true),
				n3 = new CurveNode(0.5f, true),
				n4 = new CurveNode(0.7f, true),
				n5 = new CurveNode(1.0f, true),
				n6 = new CurveNode(0.0f, false),
				n7 = new CurveNode(0.3f, false),
				n8 = new CurveNode(0.7f, false),
				n9 = new CurveNode(1.0f, false);

		setNodes(anchors, new CurveNode[]
		{ n0, n1, n3, n4, n5, n6, n7, n8, n9 });

		setBounds(n0, lowBound, highBound);
		addForward(n0, n1);

		setBounds(n1, lowBound, highBound);
		addForward(n1, n3);
		addBackward(n1, n0);

		setBounds(n3, lowBound, highBound);
		addForward(n3, n4);
		addBackward(n3, n1);

		setBounds(n4, lowBound, highBound);
		addForward(n4, n5);
		addBackward(n4, n3);

		setBounds(n5, lowBound, highBound);
		addBackward(n5, n4);

		setBounds(n6, lowBound, highBound);
		addForward(n6, n7);

		// n1 and n5 are the lowest and highest true-flagged nodes among the cells that use n7 (2,
		// 3, 5, 6, 8, 9). Likewise n8's limits, n0 and n4, span cells 0, 1, 3, 4, 6 and 7.
		setBounds(n7, n1, n5);
		addForward(n7, n8);
		addBackward(n7, n6);

		setBounds(n8, n0, n4);
		addForward(n8, n9);
		addBackward(n8, n7);

		setBounds(n9, lowBound, highBound);
		addBackward(n9, n8);

		// Cells sharing a true-flagged pair split the false-flagged range n6 to n9. Pair n0-n1
		// splits only at n8, pair n4-n5 only at n7, and the two middle pairs at both.
		cells[0] = new Transition(n6, n0, n8, n1);
		cells[1] = new Transition(n8, n0, n9, n1);
		cells[2] = new Transition(n6, n1, n7, n3);
		cells[3] = new Transition(n7, n1, n8, n3);
		cells[4] = new Transition(n8, n1, n9, n3);
		cells[5] = new Transition(n6, n3, n7, n4);
		cells[6] = new Transition(n7, n3, n8, n4);
		cells[7] = new Transition(n8, n3, n9, n4);
		cells[8] = new Transition(n6, n4, n7, n5);
		cells[9] = new Transition(n7, n4, n9, n5);
	}
}
