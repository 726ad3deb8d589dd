/*
 * Builds seventeen linked nodes and fourteen cells. The true-flagged nodes form three forward
 * paths from n0 to n11: through n1, n5, n8 and n10; through n3, n7 and n9; and through n4, n6 and
 * n10. The false-flagged nodes branch from n12 through n13 and n14 or through n15, rejoin at n16
 * and end at n17. Each node's limits are either the inherited lowBound and highBound or two nodes
 * it shares cells with.
 */
package app.fuzzy;

public class RuleBaseSeventeenSets extends CellSplitView
{

	public RuleBaseSeventeenSets()
	{
		// Fourteen, matching cells[0] to cells[13].
		super(14);
		anchors = new CurveNode[17];

		CurveNode n0 = new CurveNode(0.0f, true),
				n1 = new CurveNode(0.2f, true),
				n3 = new CurveNode(0.25f, true),
				n4 = new CurveNode(0.3f, true),
				n5 = new CurveNode(0.4f, true),
				n6 = new CurveNode(0.55f, true),
				n7 = new CurveNode(0.55f, true),
				n8 = new CurveNode(0.6f, true),
				n9 = new CurveNode(0.75f, true),
				n10 = new CurveNode(0.8f, true),
				n11 = new CurveNode(1.0f, true),
				n12 = new CurveNode(0.0f, false),
				n13 = new CurveNode(0.15f, false),
				n14 = new CurveNode(0.3f, false),
				n15 = new CurveNode(0.5f, false),
				n16 = new CurveNode(0.7f, false),
				n17 = new CurveNode(1.0f, false);

		setNodes(anchors, new CurveNode[]
		{ n0, n1, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12, n13, n14, n15, n16, n17 });

		setBounds(n0, lowBound, highBound);
		// n0 starts all three true-flagged paths, so it links forward to three nodes and has no
		// backward link.
		addForward(n0, n1, n3, n4);

		setBounds(n1, n14, n16);
		addForward(n1, n5);
		addBackward(n1, n0);

		setBounds(n3, n16, highBound);
		addForward(n3, n7);
		addBackward(n3, n0);

		setBounds(n4, lowBound, n14);
		addForward(n4, n6);
		addBackward(n4, n0);

		setBounds(n5, n14, n16);
		addForward(n5, n8);
		addBackward(n5, n1);

		setBounds(n6, lowBound, n14);
		addForward(n6, n10);
		addBackward(n6, n4);

		setBounds(n7, n16, n17);
		addForward(n7, n9);
		addBackward(n7, n3);

		setBounds(n8, n14, n16);
		addForward(n8, n10);
		addBackward(n8, n5);

		setBounds(n9, n16, highBound);
		addForward(n9, n11);
		addBackward(n9, n7);

		setBounds(n10, lowBound, n16);
		addForward(n10, n11);
		// The paths through n6 and n8 merge at n10, so it records both as backward links. n11
		// below likewise takes n10 and n9.
		addBackward(n10, n6, n8);

		setBounds(n11, lowBound, highBound);
		addBackward(n11, n10, n9);

		setBounds(n12, lowBound, highBound);
		addForward(n12, n13, n15);

		setBounds(n13, n4, n6);
		addForward(n13, n14);
		addBackward(n13, n12);

		setBounds(n14, lowBound, highBound);
		addForward(n14, n16);
		addBackward(n14, n13);

		setBounds(n15, n10, n11);
		addForward(n15, n16);
		addBackward(n15, n12);

		setBounds(n16, lowBound, highBound);
		addForward(n16, n17);
		addBackward(n16, n14, n15);

		setBounds(n17, lowBound, highBound);
		addBackward(n17, n16);

		cells[0] = new Transition(n12, n0, n14, n4);
		cells[1] = new Transition(n14, n0, n16, n1);
		cells[2] = new Transition(n16, n0, n17, n3);

		// Cells 3 and 4 split the n4 to n6 range at n13, matching n13's limits of n4 and n6.
		cells[3] = new Transition(n12, n4, n13, n6);
		cells[4] = new Transition(n13, n4, n14, n6);
		cells[5] = new Transition(n14, n1, n16, n5);
		cells[6] = new Transition(n16, n3, n17, n7);
		cells[7] = new Transition(n14, n5, n16, n8);

		cells[8] = new Transition(n12, n6, n14, n10);
		cells[9] = new Transition(n14, n8, n16, n10);
		cells[10] = new Transition(n16, n7, n17, n9);
		// Cells 11 and 12 split n10 to n11 at n15, the second branch out of n12, matching n15's
		// limits of n10 and n11.
		cells[11] = new Transition(n12, n10, n15, n11);
		cells[12] = new Transition(n15, n10, n16, n11);
		cells[13] = new Transition(n16, n9, n17, n11);
	}
}
