/*
 * Builds a two-cell element: u0 and v0 at 0 send outgoing links to u1 and v1 at 1, and false nodes
 * u01, v01 and u11 at 0, 0.5 and 1 form a chain. Cell 0 runs from u01 to v01 and cell 1 from v01
 * to u11, so v01 is in both.
 */
package app.fuzzy;

public class SegmentElement extends CellSplitView {
	public SegmentElement() {
		super(2);
		// Anchors.
		CurveNode u0 = new CurveNode(0, true), v0 = new CurveNode(0, true), u1 = new CurveNode(1, true), v1 = new CurveNode(1, true),
				u01 = new CurveNode(0, false), v01 = new CurveNode(1.0f/2.0f, false), u11 = new CurveNode(1, false);
		this.anchors = new CurveNode[7];

		linkNodes(u0, u01, v01);
		addOutgoing(u0, u1);

		linkNodes(v0, v01, u11);
		addOutgoing(v0, v1);

		linkNodes(u1, u01, v01);
		addIncoming(u1, u0);

		linkNodes(v1, v01, u11);
		addIncoming(v1, v0);

		linkNodes(u01, u0, u1);
		addOutgoing(u01, v01);

		linkNodes(v01, lowBound, highBound);
		addIncoming(v01, u01);
		addOutgoing(v01, u11);

		linkNodes(u11, v0, v1);
		addIncoming(u11, v01);

		// False nodes lead this list, unlike the other elements.
		setAnchorsAndNodes(
				anchors,
				new CurveNode[] { u01, v01, u11, u0, v0, u1, v1 }
		);
		cells[0] = new Transition(u01, u0, v01, u1);
		cells[1] = new Transition(v01, v0, u11, v1);
	}
}
