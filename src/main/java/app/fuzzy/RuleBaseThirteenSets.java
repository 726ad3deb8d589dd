/*
 * Builds thirteen nodes and five cells around true-flagged node n4, which takes backward links
 * from n0 and n3 and forward links to n5 and n6. Between 0.0 and n4, cell 0 covers n0 to n4 on
 * false-flagged n7 to n10. Cells 1 and 2 continue from n10 over the same stretch. Between n4 and
 * 1.0, cells 3 and 4 split the false-flagged range n8 to n13 at n9.
 */
package app.fuzzy;

public class RuleBaseThirteenSets extends CellSplitView
{
	public RuleBaseThirteenSets()
	{
		// Five, matching cells[0] to cells[4].
		super(5);
		anchors = new CurveNode[13];

		CurveNode n0 = new CurveNode(0.0f, true),
				n1 = new CurveNode(0.0f, true),
				n3 = new CurveNode(0.333f, true),
				n4 = new CurveNode(0.666f, true),
				n5 = new CurveNode(1.0f, true), n6 = new CurveNode(1.0f, true),
				n7 = new CurveNode(0.0f, false), n8 = new CurveNode(0.0f, false),
				n9 = new CurveNode(0.5f, false),
				n10 = new CurveNode(0.75f, false),
				n11 = new CurveNode(1.0f, false),
				n12 = new CurveNode(1.0f, false),
				n13 = new CurveNode(1.0f, false);

		setBounds(n7, n0, n4);
		addForward(n7, n10);

		setBounds(n8, n4, n5);
		addForward(n8, n9);

		// n9 is shared by cells 3 and 4. Both start at n4 but end at n5 and n6, so only its lower
		// limit is a node.
		setBounds(n9, n4, highBound);
		addForward(n9, n13);
		addBackward(n9, n8);

		// n10 sits in cells 0, 1 and 2, whose highest true-flagged node is n4, its upper limit.
		setBounds(n10, lowBound, n4);
		addForward(n10, n11, n12);
		addBackward(n10, n7);

		setBounds(n11, n1, n3);
		addBackward(n11, n10);

		setBounds(n12, n3, n4);
		addBackward(n12, n10);

		setBounds(n13, n4, n6);
		addBackward(n13, n9);

		setBounds(n0, n7, n10);
		addForward(n0, n4);

		setBounds(n1, n10, n11);
		addForward(n1, n3);

		setBounds(n3, n10, highBound);
		addForward(n3, n4);
		addBackward(n3, n1);

		setBounds(n4, lowBound, highBound);
		addForward(n4, n5, n6);
		addBackward(n4, n0, n3);

		setBounds(n5, n8, n9);
		addBackward(n5, n4);

		setBounds(n6, n9, n13);
		addBackward(n6, n4);

		setNodes(anchors, new CurveNode[]
		{ n0, n1, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12, n13 });

		cells[0] = new Transition(n7, n0, n10, n4);
		// Cells 1 and 2 both start at n10, where cell 0 ends, and together span n1 to n4, as cell
		// 0 spans n0 to n4.
		cells[1] = new Transition(n10, n1, n11, n3);
		cells[2] = new Transition(n10, n3, n12, n4);

		cells[3] = new Transition(n8, n4, n9, n5);
		cells[4] = new Transition(n9, n4, n13, n6);
	}
}
