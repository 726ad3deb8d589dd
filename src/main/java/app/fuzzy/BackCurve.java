/*
 * Builds a fixed layout of eleven cells from two groups of nodes. Nodes created with true hold 0,
 * 0.25, 0.5, 0.75 and 1, with 0 repeated three times and 1 twice, and their pairs cut the curve
 * into four bands. Nodes created with false form one chain per band. Each node gets bounds and
 * neighbours, each Transition takes false nodes first and third and true nodes second and fourth,
 * and all 23 nodes go to setAnchors.
 */
package app.fuzzy;

public class BackCurve extends CellSplitView
{
    public BackCurve()
    {
        super(11);
        anchors = new CurveNode[23];

        // The three zero-valued nodes each start their own first-band cell, so cells 0, 1 and 2
        // begin at different nodes but all share a6.
        CurveNode a0 = new CurveNode(0, true);
        CurveNode a2 = new CurveNode(0, true);
        CurveNode a4 = new CurveNode(0, true);

        CurveNode a6 = new CurveNode(0.25f, true);
        CurveNode a8 = new CurveNode(0.5f, true);
        CurveNode a10 = new CurveNode(0.75f, true);
        CurveNode a12 = new CurveNode(1, true);
        CurveNode a14 = new CurveNode(1, true);

        // The four chains are a16-a24-a32-a38 (0, 0.28, 0.56, 1), a18-a28-a36-a40 (0, 0.28, 0.72,
        // 1), a20-a26-a34-a42 (0, 0.28, 0.56, 1) and a22-a30-a44 (0, 0.5, 1), which gives 3+3+3+2
        // = 11 cells.
        CurveNode a16 = new CurveNode(0, false);
        CurveNode a18 = new CurveNode(0, false);
        CurveNode a20 = new CurveNode(0, false);
        CurveNode a22 = new CurveNode(0, false);

        CurveNode a24 = new CurveNode(0.28f, false);
        CurveNode a26 = new CurveNode(0.28f, false);
        CurveNode a28 = new CurveNode(0.28f, false);
        CurveNode a30 = new CurveNode(0.5f, false);

        CurveNode a32 = new CurveNode(0.56f, false);
        CurveNode a34 = new CurveNode(0.56f, false);
        CurveNode a36 = new CurveNode(0.72f, false);
        CurveNode a38 = new CurveNode(1, false);

        CurveNode a40 = new CurveNode(1, false);
        CurveNode a42 = new CurveNode(1, false);
        CurveNode a44 = new CurveNode(1, false);

        // End nodes are bounded by the chain nodes of their own cell, for example a0 by a16 and
        // a24 as in cells[0].
        setBounds(a0, a16, a24);
        setNext(a0, a6);

        setBounds(a2, a24, a32);
        setNext(a2, a6);

        setBounds(a4, a32, a38);
        setNext(a4, a6);

        // a6, a8 and a10 border two bands each and take the full range; a6 gathers all three zero
        // nodes as predecessors.
        setBounds(a6, lowBound, highBound);
        setNext(a6, a8);
        setPrev(a6, new CurveNode[] { a0, a2, a4 });

        setBounds(a8, lowBound, highBound);
        setNext(a8, a10);
        setPrev(a8, new CurveNode[] { a6 });

        setBounds(a10, lowBound, highBound);
        setNext(a10, a12, a14);
        setPrev(a10, new CurveNode[] { a8 });

        setBounds(a12, a22, a30);
        setPrev(a12, new CurveNode[] { a10 });

        setBounds(a14, a30, a44);
        setPrev(a14, new CurveNode[] { a10 });

        // Chain nodes are bounded by their band's true nodes, with lowBound or highBound used in
        // some places.
        setBounds(a16, a0, a6);
        setNext(a16, a24);

        setBounds(a18, a6, a8);
        setNext(a18, a28);

        setBounds(a20, a8, a10);
        setNext(a20, a26);

        setBounds(a22, a10, a12);
        setNext(a22, a30);

        setBounds(a24, lowBound, a6);
        setNext(a24, a32);
        setPrev(a24, new CurveNode[] { a16 });

        setBounds(a26, a8, a10);
        setNext(a26, a34);
        setPrev(a26, new CurveNode[] { a20 });

        setBounds(a28, a6, a8);
        setNext(a28, a36);
        setPrev(a28, new CurveNode[] { a18 });

        setBounds(a30, a10, highBound);
        setNext(a30, a44);
        setPrev(a30, new CurveNode[] { a22 });

        setBounds(a32, lowBound, a6);
        setNext(a32, a38);
        setPrev(a32, new CurveNode[] { a24 });

        setBounds(a34, a8, a10);
        setNext(a34, a42);
        setPrev(a34, new CurveNode[] { a26 });

        setBounds(a36, a6, a8);
        setNext(a36, a40);
        setPrev(a36, new CurveNode[] { a28 });

        setBounds(a38, lowBound, a6);
        setPrev(a38, new CurveNode[] { a32 });

        setBounds(a40, a6, a8);
        setPrev(a40, new CurveNode[] { a36 });

        setBounds(a42, a8, a10);
        setPrev(a42, new CurveNode[] { a34 });

        setBounds(a44, a10, a14);
        setPrev(a44, new CurveNode[] { a30 });

        cells[0] = new Transition(a16, a0, a24, a6);
        cells[1] = new Transition(a24, a2, a32, a6);
        cells[2] = new Transition(a32, a4, a38, a6);
        cells[3] = new Transition(a18, a6, a28, a8);
        cells[4] = new Transition(a28, a6, a36, a8);
        cells[5] = new Transition(a36, a6, a40, a8);
        cells[6] = new Transition(a20, a8, a26, a10);
        cells[7] = new Transition(a26, a8, a34, a10);
        cells[8] = new Transition(a34, a8, a42, a10);
        cells[9] = new Transition(a22, a10, a30, a12);
        cells[10] = new Transition(a30, a10, a44, a14);

        setAnchors(anchors, new CurveNode[] {
            a0, a2, a4, a6, a8, a10, a12, a14, a16, a18, a20, a22, a24, a26,
            a28, a30, a32, a34, a36, a38, a40, a42, a44
        });
    }
}
