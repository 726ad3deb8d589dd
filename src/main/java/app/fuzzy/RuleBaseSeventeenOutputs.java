/*
 * Lays out seventeen nodes and seven cells in three groups, one for each false-flagged span:
 * n11/n12/n13 to n14, n14 to n15, and n15 to n16/n17. Each group has its own forward chain of
 * true-flagged nodes from 0.0 to 1.0. The first chain is n0, n4, n5, n8 in thirds; the other two
 * are n1, n6, n9 and n3, n7, n10 in halves. Every cell takes its four nodes from a single group.
 */
package app.fuzzy;

public class RuleBaseSeventeenOutputs extends CellSplitView
{

	public RuleBaseSeventeenOutputs()
	{
		// Seven, matching cells[0] to cells[6].
		super(7);
		anchors = new CurveNode[17];

		CurveNode n0 = new CurveNode(0.0f, true),
				n1 = new CurveNode(0.0f, true),
				n3 = new CurveNode(0.0f, true),
				n4 = new CurveNode(0.333f, true),
				n5 = new CurveNode(0.666f, true),
				n6 = new CurveNode(0.5f, true),
				n7 = new CurveNode(0.5f, true),
				n8 = new CurveNode(1.0f, true),
				n9 = new CurveNode(1.0f, true),
				n10 = new CurveNode(1.0f, true),
				n11 = new CurveNode(0.0f, false),
				n12 = new CurveNode(0.0f, false),
				n13 = new CurveNode(0.0f, false),
				n14 = new CurveNode(0.25f, false),
				n15 = new CurveNode(0.5f, false),
				n16 = new CurveNode(1.0f, false),
				n17 = new CurveNode(1.0f, false);

		// n0 is limited by n11 and n14, the false-flagged pair of cell 0, the only cell using it.
		// n4 and n5 below keep n14 as the upper limit but take lowBound, since their cells begin
		// at different nodes (n11, n12, n13).
		setBounds(n0, n11, n14);
		addForward(n0, n4);

		setBounds(n1, n14, n15);
		addForward(n1, n6);

		setBounds(n3, n15, n16);
		addForward(n3, n7);

		setBounds(n4, lowBound, n14);
		addForward(n4, n5);
		addBackward(n4, n0);

		setBounds(n5, lowBound, n14);
		addForward(n5, n8);
		addBackward(n5, n4);

		setBounds(n6, n14, n15);
		addForward(n6, n9);
		addBackward(n6, n1);

		setBounds(n7, n15, highBound);
		addForward(n7, n10);
		addBackward(n7, n3);

		setBounds(n8, n13, n14);
		addBackward(n8, n5);

		setBounds(n9, n14, n15);
		addBackward(n9, n6);

		setBounds(n10, n15, n17);
		addBackward(n10, n7);

		setBounds(n11, n0, n4);
		addForward(n11, n14);

		setBounds(n12, n4, n5);
		addForward(n12, n14);

		setBounds(n13, n5, n8);
		addForward(n13, n14);

		setBounds(n14, lowBound, highBound);
		addForward(n14, n15);
		// n11, n12 and n13 all run forward into n14, so it takes all three as backward links.
		addBackward(n14, n11, n12, n13);

		setBounds(n15, lowBound, highBound);
		// n15 branches to n16 and n17, which end cells 2 and 6 respectively.
		addForward(n15, n16, n17);
		addBackward(n15, n14);

		setBounds(n16, n3, n7);
		addBackward(n16, n15);

		setBounds(n17, n7, n10);
		addBackward(n17, n15);

		setNodes(anchors, new CurveNode[]
		{ n0, n1, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12, n13, n14, n15, n16, n17 });

		cells[0] = new Transition(n11, n0, n14, n4);
		cells[1] = new Transition(n14, n1, n15, n6);
		cells[2] = new Transition(n15, n3, n16, n7);

		cells[3] = new Transition(n12, n4, n14, n5);
		cells[4] = new Transition(n13, n5, n14, n8);
		cells[5] = new Transition(n14, n6, n15, n9);
		cells[6] = new Transition(n15, n7, n17, n10);
	}

}
