/*
 * Builds five cells in three columns set by false-flagged nodes at 0, 0.333, 0.666 and 1. Each
 * column has its own true-node chain. The outer columns link their 0 node straight to their 1 node
 * and hold one cell each. The middle chain passes through 0.333 and 0.666 and cuts its column into
 * three.
 */
package app.fuzzy;

public class PulseCurve extends CellSplitView {
    public PulseCurve() {
        super(5);
        anchors = new CurveNode[12];
        CurveNode a0 = new CurveNode(0, true);
        CurveNode a2 = new CurveNode(0, true);
        CurveNode a4 = new CurveNode(0, true);
        CurveNode a6 = new CurveNode(0.333f, true);
        CurveNode a8 = new CurveNode(0.666f, true);
        CurveNode a10 = new CurveNode(1, true);
        CurveNode a12 = new CurveNode(1, true);
        CurveNode a13 = new CurveNode(1, true);
        CurveNode a14 = new CurveNode(0, false);
        CurveNode a16 = new CurveNode(0.333f, false);
        CurveNode a18 = new CurveNode(0.666f, false);
        CurveNode a20 = new CurveNode(1, false);

        CurveNode[] nodes = new CurveNode[] { a0, a2, a4, a6, a8, a10, a12, a13, a14, a16, a18, a20 };

        // Each true node is bounded by its column's two false nodes, for example a0 and a10 by a14
        // and a16.
        setBounds(a0, a14, a16);
        setNext(a0, a10);

        setBounds(a2, a16, a18);
        setNext(a2, a6);

        setBounds(a4, a18, a20);
        setNext(a4, a13);

        setBounds(a6, a16, a18);
        setNext(a6, a8);
        setPrev(a6, a2);

        setBounds(a8, a16, a18);
        setNext(a8, a12);
        setPrev(a8, a6);

        setBounds(a10, a14, a16);
        setPrev(a10, a0);

        setBounds(a12, a16, a18);
        setPrev(a12, a8);

        setBounds(a13, a18, a20);
        setPrev(a13, a4);

        // The outer false nodes are bounded by their column's end nodes, while a16 and a18 border
        // two columns and get the full range.
        setBounds(a14, a0, a10);
        setNext(a14, a16);

        setBounds(a16, CellSplitView.lowBound, CellSplitView.highBound);
        setNext(a16, a18);
        setPrev(a16, a14);

        setBounds(a18, CellSplitView.lowBound, CellSplitView.highBound);
        setNext(a18, a20);
        setPrev(a18, a16);

        setBounds(a20, a4, a13);
        setPrev(a20, a18);

        setAnchors(anchors, nodes);

        // Cells 1 to 3 stack a2-a6, a6-a8 and a8-a12 inside the middle column.
        cells[0] = new Transition(a14, a0, a16, a10);
        cells[1] = new Transition(a16, a2, a18, a6);
        cells[2] = new Transition(a16, a6, a18, a8);
        cells[3] = new Transition(a16, a8, a18, a12);
        cells[4] = new Transition(a18, a4, a20, a13);
    }
}
