/*
 * Builds a fifteen-cell grid. True-flagged nodes chain 0, 0.25, 0.5, then two parallel 0.75 nodes,
 * then 1. False-flagged nodes chain in sixths from 0 to 1, which gives six columns. Rows run 0 to
 * 0.5 and 0.5 to 1, and a2, a6 and a8 each split one more cell, so 12 + 3 = 15.
 */
package app.fuzzy;

public class BounceCurve15 extends CellSplitView {
    public BounceCurve15() {
        super(15);
        anchors = new CurveNode[13];
        CurveNode a0 = new CurveNode(0.0f, true);

        CurveNode a2 = new CurveNode(0.25f, true);
        CurveNode a4 = new CurveNode(0.5f, true);
        CurveNode a6 = new CurveNode(0.75f, true);

        CurveNode a8 = new CurveNode(0.75f, true);
        CurveNode a10 = new CurveNode(1, true);
        CurveNode a12 = new CurveNode(0, false);

        CurveNode a14 = new CurveNode(0.166f, false);
        CurveNode a16 = new CurveNode(0.333f, false);
        CurveNode a18 = new CurveNode(0.5f, false);

        CurveNode a20 = new CurveNode(0.666f, false);
        CurveNode a22 = new CurveNode(0.833f, false);
        CurveNode a24 = new CurveNode(1, false);

        setAnchors(anchors, new CurveNode[] {
                a0, a2, a4, a6, a8, a10, a12, a14, a16, a18, a20, a22, a24
        });

        CurveNode[] nodes = new CurveNode[] { a0 };

        setBounds(a0, lowBound, highBound);
        setNext(a0, a2);

        // a2 is bounded by a16 and a18 because it splits only the third column (0.333 to 0.5),
        // which yields cells 2 and 3.
        setBounds(a2, a16, a18);
        setNext(a2, a4);
        setPrev(a2, nodes);

        setBounds(a4, lowBound, highBound);
        // Branching to two 0.75 nodes lets the upper row split its second column (a6, between a14
        // and a16) and its fifth column (a8, between a20 and a22) separately.
        setNext(a4, a6, a8);
        setPrev(a4, a2);

        setBounds(a6, a14, a16);
        setNext(a6, a10);
        setPrev(a6, a4);

        setBounds(a8, a20, a22);
        setNext(a8, a10);
        setPrev(a8, a4);

        setBounds(a10, lowBound, highBound);
        setPrev(a10, a6, a8);

        // The false chain nodes, like a0, a4 and a10, take the full lowBound to highBound range.
        setBounds(a12, lowBound, highBound);
        setNext(a12, a14);

        setBounds(a14, lowBound, highBound);
        setNext(a14, a16);
        setPrev(a14, a12);

        setBounds(a16, lowBound, highBound);
        setNext(a16, a18);
        setPrev(a16, a14);

        setBounds(a18, lowBound, highBound);
        setNext(a18, a20);
        setPrev(a18, a16);

        setBounds(a20, lowBound, highBound);
        setNext(a20, a22);
        setPrev(a20, a18);

        setBounds(a22, lowBound, highBound);
        setNext(a22, a24);
        setPrev(a22, a20);

        setBounds(a24, lowBound, highBound);
        setPrev(a24, a22);

        // Cells 0 to 6 fill the lower row, with 2 and 3 split at a2. Cells 7 to 14 fill the upper
        // row, split at a6 (8 and 9) and at a8 (12 and 13).
        cells[0] = new Transition(a12, a0, a14, a4);
        cells[1] = new Transition(a14, a0, a16, a4);
        cells[2] = new Transition(a16, a0, a18, a2);
        cells[3] = new Transition(a16, a2, a18, a4);
        cells[4] = new Transition(a18, a0, a20, a4);
        cells[5] = new Transition(a20, a0, a22, a4);
        cells[6] = new Transition(a22, a0, a24, a4);
        cells[7] = new Transition(a12, a4, a14, a10);
        cells[8] = new Transition(a14, a4, a16, a6);
        cells[9] = new Transition(a14, a6, a16, a10);
        cells[10] = new Transition(a16, a4, a18, a10);
        cells[11] = new Transition(a18, a4, a20, a10);
        cells[12] = new Transition(a20, a4, a22, a8);
        cells[13] = new Transition(a20, a8, a22, a10);
        cells[14] = new Transition(a22, a4, a24, a10);
    }
}
