/*
 * Builds four cells from twelve CurveNode objects, five true-flag and seven false-flag, several of
 * which share a position, such as three false nodes at 0 and two true nodes at 1. The constructor
 * wires each node's span and neighbours, copies the nodes into anchors and builds one Transition
 * per cell.
 */
package app.fuzzy;

public class Tile4 extends CellSplitView {
    public Tile4() {
        super(4);

        this.anchors = new CurveNode[12];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true),
                new CurveNode(0.333f, true),
                new CurveNode(0.666f, true),
                new CurveNode(1.0f, true),
                new CurveNode(1.0f, true),

                new CurveNode(0.0f, false),
                new CurveNode(0.0f, false),
                new CurveNode(0.0f,  false),
                new CurveNode(0.5f, false),
                new CurveNode(1.0f, false),
                new CurveNode(1.0f, false),
                new CurveNode(1.0f, false),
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
        CurveNode s11 = nodes[11];

        setSpan(s0, s5, s9);
        setNext(s0, s1);
        setSpan(s1, lowBound, highBound);
        setNext(s1, s2);
        setPrevious(s1, s0);
        setSpan(s2, lowBound, highBound);
        // s2 branches to both s3 and s4, which both sit at 1.0, giving the true row two end nodes
        // that bound different cells.
        setNext(s2, s3, s4);
        setPrevious(s2, s1);
        setSpan(s3, s7, s8);
        setPrevious(s3, s2);
        setSpan(s4, s8, s11);
        setPrevious(s4, s2);

        setSpan(s5,s0, s1);
        setNext(s5, s9);
        setSpan(s6,s1, s2);
        setNext(s6, s10);
        setSpan(s7,s2, s3);
        setNext(s7, s8);
        // s8, at 0.5, spans from s2 to highBound. It is the third node of cell 2 and the first
        // node of cell 3, so both cells share it.
        setSpan(s8, s2, highBound);
        setNext(s8, s11);
        setPrevious(s8, s7);
        setSpan(s9,s0, s1);
        setPrevious(s9, s5);
        setSpan(s10,s1,s2);
        setPrevious(s10, s6);
        setSpan(s11,s2, s4);
        setPrevious(s11, s8);

        copyNodes(anchors, nodes);

        // Indices 0 to 3 match the count passed to super. False nodes come first and third, and
        // true nodes second and fourth.
        cells[0] = new Transition(s5,s0, s9,s1);
        cells[1] = new Transition(s6,s1, s10,s2);
        cells[2] = new Transition(s7,s2, s8,s3);
        cells[3] = new Transition(s8,s2, s11,s4);
    }
}
