/*
 * Builds a fixed layout of twelve cells from eleven CurveNode objects: five true-flag nodes and
 * six false-flag nodes, each at a position between 0 and 1. The constructor links the nodes with
 * setSpan, setNext and setPrevious, copies them into anchors, and then fills cells with Transition
 * objects that each name four of the nodes.
 */
package app.fuzzy;

public class Tile12 extends CellSplitView {
    public Tile12() {
        super(12);

        // Its length, eleven, equals the number of entries in nodes below.
        this.anchors = new CurveNode[11];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true),
                new CurveNode(0.25f, true),
                new CurveNode(0.50f, true),
                new CurveNode(0.75f, true),
                new CurveNode(1.0f, true),

                new CurveNode(0.0f, false),
                new CurveNode(0.25f, false),
                new CurveNode(0.5f,  false),
                new CurveNode(0.5f, false),
                new CurveNode(0.75f, false),
                new CurveNode(1.0f, false)
        };

        CurveNode s0 = nodes[0];
        CurveNode s1 = nodes[1];
        CurveNode s2 = nodes[2];
        CurveNode s3 = nodes[3];
        CurveNode s4 = nodes[4];
        CurveNode s5 = nodes[5];
        CurveNode s6 = nodes[6];
        CurveNode s7 = nodes[7];
        CurveNode s8 = nodes[8];
        CurveNode s9 = nodes[9];
        CurveNode s10 = nodes[10];

        copyNodes(anchors, nodes);

        setSpan(s0, lowBound, highBound);
        setNext(s0, s1);
        setSpan(s1, lowBound, highBound);
        setNext(s1, s2);
        setPrevious(s1, s0);
        // The true node at 0.5 takes its span from the false nodes s6 and s9 rather than from
        // lowBound and highBound.
        setSpan(s2, s6, s9);
        setNext(s2, s3);
        setPrevious(s2, s1);
        setSpan(s3, lowBound, highBound);
        setNext(s3, s4);
        setPrevious(s3, s2);
        setSpan(s4, lowBound, highBound);
        setPrevious(s4, s3);

        setSpan(s5, lowBound, highBound);
        setNext(s5, s6);
        setSpan(s6, lowBound, highBound);
        // s6 has two successors, s7 and s8, which both sit at 0.5 and meet again at s9, so the
        // false row forks into two branches.
        setNext(s6, s7, s8);
        setPrevious(s6, s5);
        // s7 spans only the true stretch from s0 to s1, and s8 spans only s3 to s4, so each branch
        // of the fork is tied to one end of the true row.
        setSpan(s7, s0, s1);
        setNext(s7, s9);
        setPrevious(s7, s6);
        setSpan(s8, s3, s4);
        setNext(s8, s9);
        setPrevious(s8, s6);
        setSpan(s9, lowBound, highBound);
        setNext(s9, s10);
        setPrevious(s9, s8, s7);
        setSpan(s10, lowBound, highBound);
        setPrevious(s10, s9);

        // Each Transition takes false-flag nodes as its first and third arguments and true-flag
        // nodes as its second and fourth. The cells run in three rows of four along the true
        // stretches s0 to s1, s1 to s3 and s3 to s4, filling indices 0 to 11, the count passed to
        // super.
        cells[0] = new Transition(s5,s0,s6,s1);
        cells[1] = new Transition(s6,s0,s7,s1);
        cells[2] = new Transition(s7,s0,s9,s1);
        cells[3] = new Transition(s9,s0,s10,s1);

        cells[4] = new Transition(s5,s1,s6,s3);
        // Between s6 and s9, the middle row is cut at s2 into two cells, which matches s2's span
        // from s6 to s9.
        cells[5] = new Transition(s6,s1,s9,s2);
        cells[6] = new Transition(s6,s2,s9,s3);
        cells[7] = new Transition(s9,s1,s10,s3);

        cells[8] = new Transition(s5,s3,s6,s4);
        // Cells 9 and 10 pass through the lower branch s8, while cells 1 and 2 pass through s7.
        cells[9] = new Transition(s6,s3,s8,s4);
        cells[10] = new Transition(s8,s3,s9,s4);
        cells[11] = new Transition(s9,s3,s10,s4);
    }
}
