/*
 * Sets up five cells, each pairing two consecutive true-flagged nodes on the chain n0, n1, n3, n4,
 * n5, n6 (0.0 to 1.0 in steps of 0.2). Each cell also has its own false-flagged pair, linked
 * forward from one of n7 to n11 to one of n12 to n16. Each false-flagged node is limited by its
 * cell's two true-flagged nodes, and the end nodes n0 and n6 by their cell's false-flagged pair.
 */
package app.fuzzy;

public class RuleBaseSixteenSets extends CellSplitView
{
	public RuleBaseSixteenSets()
	{
		// Five, matching cells[0] to cells[4].
		super(5);
		anchors = new CurveNode[16];

		CurveNode n0 = new CurveNode(0.0f, true),
				n1 = new CurveNode(0.2f, true),
				n3 = new CurveNode(0.4f, true),
				n4 = new CurveNode(0.6f, true),
				n5 = new CurveNode(0.8f, true),
				n6 = new CurveNode(1.0f, true),

				n7 = new CurveNode(0.0f, false),
				n8 = new CurveNode(0.2f, false),
				n9 = new CurveNode(0.4f, false),
				n10 = new CurveNode(0.2f, false),
				n11 = new CurveNode(0.0f, false),
				n12 = new CurveNode(0.6f, false),
				n13 = new CurveNode(0.8f, false),
				n14 = new CurveNode(1.0f, false),
				n15 = new CurveNode(0.8f, false),
				n16 = new CurveNode(0.6f, false);

		// The inner true-flagged nodes n1 to n5 each border two cells with different false-flagged
		// pairs, so they keep lowBound and highBound. Only n0 and n6 belong to a single cell.
		setBounds(n0, n7, n12);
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
		addForward(n5, n6);
		addBackward(n5, n4);

		setBounds(n6, n11, n16);
		addBackward(n6, n5);

		setBounds(n7, n0, n1);
		addForward(n7, n12);

		setBounds(n8, n1, n3);
		addForward(n8, n13);

		setBounds(n9, n3, n4);
		addForward(n9, n14);

		setBounds(n10, n4, n5);
		addForward(n10, n15);

		setBounds(n11, n5, n6);
		addForward(n11, n16);

		setBounds(n12, n0, n1);
		addBackward(n12, n7);

		setBounds(n13, n1, n3);
		addBackward(n13, n8);

		setBounds(n14, n3, n4);
		addBackward(n14, n9);

		setBounds(n15, n4, n5);
		addBackward(n15, n10);

		setBounds(n16, n5, n6);
		addBackward(n16, n11);

		setNodes(anchors, new CurveNode[]
		{ n0, n1, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12, n13, n14, n15, n16 });

		cells[0] = new Transition(n7, n0, n12, n1);
		cells[1] = new Transition(n8, n1, n13, n3);
		cells[2] = new Transition(n9, n3, n14, n4);
		cells[3] = new Transition(n10, n4, n15, n5);
		cells[4] = new Transition(n11, n5, n16, n6);
	}

	/**
	 * Returns true unconditionally for this layout.
	 */
	@Override
	public boolean hasCellBackground()
	{
		return true;
	}
}
