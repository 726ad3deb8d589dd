/*
 * Builds nine cells from twelve CurveNode objects, eight true-flag and four false-flag. The true
 * nodes fork at s0 into two parallel chains that rejoin at s7. The four false nodes run in a
 * single chain, each spanning s0 to s7. The constructor wires these links, copies the nodes into
 * anchors and creates one Transition per cell.
 */
package app.fuzzy;

public class Tile9 extends CellSplitView {
    public Tile9() {
        super(9);

        this.anchors = new CurveNode[12];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true),
                new CurveNode(0.25f, true),
                new CurveNode(0.25f, true),
                new CurveNode(0.50f, true),
                new CurveNode(0.50f, true),
                new CurveNode(0.75f, true),
                new CurveNode(0.75f, true),
                new CurveNode(1.0f, true),

                new CurveNode(0.0f, false),
                new CurveNode(0.25f, false),
                new CurveNode(0.75f, false),
                new CurveNode(1.0f, false)
        };

        // Each index reduces to its trailing number, so sK is nodes[K].
        CurveNode s0 = nodes[(9 - 9) + 0];
        CurveNode s1 = nodes[(9 - 9) + 1];
        CurveNode s2 = nodes[(9 - 9) + 2];
        CurveNode s3 = nodes[(9 - 9) + 3];
        CurveNode s4 = nodes[(9 - 9) + 4];
        CurveNode s5 = nodes[(9 - 9) + 5];
        CurveNode s6 = nodes[(9 - 9) + 6];
        CurveNode s7 = nodes[(9 - 9) + 7];
        CurveNode s8 = nodes[(9 - 9) + 8];
        CurveNode s9 = nodes[(9 - 9) + 9];
        CurveNode s10 = nodes[(9 - 9) + 10];
        CurveNode s11 = nodes[(9 - 9) + 11];

        setSpan(s0, s8, s11);
        setNext(s0, s1, s2);
        // The chain s1, s3, s5 spans s8 to s9 and the chain s2, s4, s6 spans s10 to s11, keeping
        // the two forks on separate false stretches.
        setSpan(s1, s8, s9);
        setNext(s1, s3);
        setPrevious(s1, s0);
        setSpan(s2, s10, s11);
        setNext(s2, s4);
        setPrevious(s2, s0);
        setSpan(s3, s8, s9);
        setNext(s3, s5);
        setPrevious(s3, s1);
        setSpan(s4, s10, s11);
        setNext(s4, s6);
        setPrevious(s4, s2);
        setSpan(s5, s8, s9);
        setNext(s5, s7);
        setPrevious(s5, s3);
        setSpan(s6, s10, s11);
        setNext(s6, s7);
        setPrevious(s6, s4);
        setSpan(s7, s8, s11);
        setPrevious(s7, s5, s6);
        setSpan(s8, s0, s7);
        setNext(s8, s9);
        setSpan(s9, s0, s7);
        setNext(s9, s10);
        setPrevious(s9, s8);
        setSpan(s10, s0, s7);
        setNext(s10, s11);
        setPrevious(s10, s9);
        setSpan(s11, s0, s7);
        setPrevious(s11, s10);

        copyNodes(anchors, nodes);

        // Cells 0 to 3 fill the s8 to s9 stretch along the first fork, cell 4 covers s9 to s10
        // across the whole true range from s0 to s7, and cells 5 to 8 fill s10 to s11 along the
        // second fork, nine in all as passed to super.
        cells[0] = new Transition(s8,s0,s9,s1);
        cells[1] = new Transition(s8,s1,s9,s3);
        cells[2] = new Transition(s8,s3,s9,s5);
        cells[3] = new Transition(s8,s5,s9,s7);

        cells[4] = new Transition(s9,s0,s10,s7);
        cells[5] = new Transition(s10,s0,s11,s2);
        cells[6] = new Transition(s10,s2,s11,s4);
        cells[7] = new Transition(s10,s4,s11,s6);
        cells[8] = new Transition(s10,s6,s11,s7);
    }
}
