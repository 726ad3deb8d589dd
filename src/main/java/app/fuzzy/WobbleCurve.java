/*
 * Builds eight cells in two halves joined by one shared false-flagged node, a28, at 0.5.
 * Zero-valued false nodes a20 to a26 lead into a28, and one-valued ones a30 to a36 lead out of it.
 * Two separate true-node chains, a0 to a16 and a2 to a18, each hold 0, 0.25, 0.5, 0.75 and 1 and
 * cut their own half into four cells.
 */
package app.fuzzy;

public class WobbleCurve extends CellSplitView {
    public WobbleCurve() {
        super(8);
        anchors = new CurveNode[19];
        CurveNode a0 = new CurveNode(0, true);
        CurveNode a2 = new CurveNode(0, true);
        CurveNode a4 = new CurveNode(0.25f, true);
        CurveNode a6 = new CurveNode(0.25f, true);
        CurveNode a8 = new CurveNode(0.5f, true);
        CurveNode a10 = new CurveNode(0.5f, true);
        CurveNode a12 = new CurveNode(0.75f, true);
        CurveNode a14 = new CurveNode(0.75f, true);
        CurveNode a16 = new CurveNode(1, true);
        CurveNode a18 = new CurveNode(1, true);
        CurveNode a20 = new CurveNode(0, false);
        CurveNode a22 = new CurveNode(0, false);
        CurveNode a24 = new CurveNode(0, false);
        CurveNode a26 = new CurveNode(0, false);
        CurveNode a28 = new CurveNode(0.5f, false);
        CurveNode a30 = new CurveNode(1, false);
        CurveNode a32 = new CurveNode(1, false);
        CurveNode a34 = new CurveNode(1, false);
        CurveNode a36 = new CurveNode(1, false);

        // First-chain nodes are bounded between the false side and a28, for example a0 by a20 and
        // a28. The inner ones, a4, a8 and a12, use lowBound instead of a zero node.
        setBounds(a0, a20, a28);
        setNext(a0, a4);

        setBounds(a2, a28, a30);
        setNext(a2, a6);

        setBounds(a4, lowBound, a28);
        setNext(a4, a8);
        setPrev(a4, new CurveNode[] { a0 });

        // Second-chain nodes mirror this beyond a28, using highBound for the inner ones and a30 or
        // a36 at the ends.
        setBounds(a6, a28, highBound);
        setNext(a6, a10);
        setPrev(a6, new CurveNode[] { a2 });

        setBounds(a8, lowBound, a28);
        setNext(a8, a12);
        setPrev(a8, new CurveNode[] { a4 });

        setBounds(a10, a28, highBound);
        setNext(a10, a14);
        setPrev(a10, new CurveNode[] { a6 });

        setBounds(a12, lowBound, a28);
        setNext(a12, a16);
        setPrev(a12, new CurveNode[] { a8 });

        setBounds(a14, a28, highBound);
        setNext(a14, a18);
        setPrev(a14, new CurveNode[] { a10 });

        setBounds(a16, a26, a28);
        setPrev(a16, new CurveNode[] { a12 });

        setBounds(a18, a28, a36);
        setPrev(a18, new CurveNode[] { a14 });

        // Each zero-valued false node lies between two consecutive first-chain nodes, for example
        // a22 between a4 (0.25) and a8 (0.5), and it opens cell 1.
        setBounds(a20, a0, a4);
        setNext(a20, new CurveNode[] { a28 });

        setBounds(a22, a4, a8);
        setNext(a22, new CurveNode[] { a28 });

        setBounds(a24, a8, a12);
        setNext(a24, new CurveNode[] { a28 });

        setBounds(a26, a12, a16);
        setNext(a26, new CurveNode[] { a28 });

        // a28 is the single hub: its predecessors are all four zero nodes and its successors all
        // four one-valued nodes.
        setBounds(a28, CellSplitView.lowBound, CellSplitView.highBound);
        setNext(a28, a30, a32, a34, a36);
        setPrev(a28, new CurveNode[] { a20, a22, a24, a26 });

        setBounds(a30, a2, a6);
        setPrev(a30, new CurveNode[] { a28 });

        setBounds(a32, a6, a10);
        setPrev(a32, new CurveNode[] { a28 });

        setBounds(a34, a10, a14);
        setPrev(a34, new CurveNode[] { a28 });

        setBounds(a36, a14, a18);
        setPrev(a36, new CurveNode[] { a28 });

        setAnchors(anchors, new CurveNode[] { a0, a2, a4, a6, a8, a10, a12, a14, a16, a18, a20, a22, a24, a26, a28, a30, a32, a34, a36 });

        // Cells 0 to 3 take a28 as their third node and cells 4 to 7 as their first, which places
        // the two groups on opposite sides of it.
        cells[0] = new Transition(a20, a0, a28, a4);
        cells[1] = new Transition(a22, a4, a28, a8);
        cells[2] = new Transition(a24, a8, a28, a12);
        cells[3] = new Transition(a26, a12, a28, a16);
        cells[4] = new Transition(a28, a2, a30, a6);
        cells[5] = new Transition(a28, a6, a32, a10);
        cells[6] = new Transition(a28, a10, a34, a14);
        cells[7] = new Transition(a28, a14, a36, a18);
    }
}
