/*
 * Builds six cells from fifteen CurveNode objects, nine false-flag and six true-flag, with
 * repeated positions such as three nodes at 0 in each group. The constructor renames the nodes,
 * wires each node's span and neighbours, copies the nodes into anchors and creates one Transition
 * per cell, grouped around the true node s3 where three true chains merge.
 */
package app.fuzzy;

public class Tile6 extends CellSplitView {
    public Tile6() {
        super(6);

        this.anchors = new CurveNode[15];
        // Nodes with the false flag are stored ahead of the true ones
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, false),
                new CurveNode(0.0f, false),
                new CurveNode(0.0f,  false),
                new CurveNode(0.333f, false),
                new CurveNode(0.5f, false),
                new CurveNode(0.666f, false),
                new CurveNode(1.0f, false),
                new CurveNode(1.0f, false),
                new CurveNode(1.0f, false),

                new CurveNode(0.0f, true),
                new CurveNode(0.0f, true),
                new CurveNode(0.0f, true),
                new CurveNode(0.333f, true),
                new CurveNode(0.666f, true),
                new CurveNode(1.0f, true),
        };

        // s0 to s5 come from the true-flag tail of the array at indices 9 to 14, and s6 to s14
        // come from the false-flag head at indices 0 to 8.
        CurveNode s0 = nodes[9];
        CurveNode s1 = nodes[10];
        CurveNode s2 = nodes[11];
        CurveNode s3 = nodes[12];
        CurveNode s4 = nodes[13];
        CurveNode s5 = nodes[14];
        CurveNode s6 = nodes[0];
        CurveNode s7 = nodes[1];
        CurveNode s8 = nodes[2];
        CurveNode s9 = nodes[3];
        CurveNode s10 = nodes[4];
        CurveNode s11 = nodes[5];
        CurveNode s12 = nodes[6];
        CurveNode s13 = nodes[7];
        CurveNode s14 = nodes[8];

        setSpan(s0, s6, s9);
        setNext(s0, s3);
        setSpan(s1, s9, s11);
        setNext(s1, s3);
        setSpan(s2, s11, s12);
        setNext(s2, s3);
        setSpan(s3, lowBound, highBound);
        setNext(s3, s4);
        // s0, s1 and s2 each lead into s3, so s3 is the one true node where the three chains meet,
        // and cells 0 to 2 all use it as their fourth node.
        setPrevious(s3, s0, s1, s2);
        setSpan(s4, lowBound, highBound);
        setNext(s4, s5);
        setPrevious(s4, s3);
        setSpan(s5, s8, s14);
        setPrevious(s5, s4);

        // The false nodes form three chains: s6, s9, s11, s12 spans up to s3; s7, s10, s13 spans
        // s3 to s4; and s8, s14 spans s4 to s5.
        setSpan(s6, s0, s3);
        setNext(s6, s9);
        setSpan(s7, s3, s4);
        setNext(s7, s10);
        setSpan(s8, s4, s5);
        setNext(s8, s14);
        setSpan(s9, lowBound, s3);
        setNext(s9, s11);
        setPrevious(s9, s6);
        setSpan(s10, s3, s4);
        setNext(s10, s13);
        setPrevious(s10, s7);
        setSpan(s11, lowBound, s3);
        setNext(s11, s12);
        setPrevious(s11, s9);
        setSpan(s12, s2, s3);
        setPrevious(s12, s11);
        setSpan(s13, s3, s4);
        setPrevious(s13, s10);
        setSpan(s14, s4, s5);
        setPrevious(s14, s8);

        copyNodes(anchors, nodes);

        cells[0] = new Transition(s6, s0,s9, s3);
        cells[1] = new Transition(s9, s1,s11, s3);
        cells[2] = new Transition(s11, s2,s12, s3);
        // Cells 3 and 4 lie between s3 and s4, and cell 5 lies between s4 and s5, each following
        // one of the other two false chains.
        cells[3] = new Transition(s7, s3, s10, s4);
        cells[4] = new Transition(s10, s3, s13, s4);
        cells[5] = new Transition(s8, s4, s14, s5);
    }
}
