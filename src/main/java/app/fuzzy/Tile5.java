/*
 * Builds five cells from thirteen CurveNode objects, seven true-flag and six false-flag, with
 * positions between 0 and 1. The constructor wires spans and neighbours so that the false node s9
 * at 0.5 becomes a hub, then copies the nodes into anchors and creates one Transition per cell.
 */
package app.fuzzy;

public class Tile5 extends CellSplitView {
    public Tile5() {
        super(5);

        this.anchors = new CurveNode[13];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true),
                new CurveNode(0.0f, true),
                new CurveNode(0.333f, true),
                new CurveNode(0.5f, true),
                new CurveNode(0.666f, true),
                new CurveNode(1.0f, true),
                new CurveNode(1.0f, true),

                new CurveNode(0.0f, false),
                new CurveNode(0.0f, false),
                new CurveNode(0.5f,  false),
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
        CurveNode s12 = nodes[12];

        // The true nodes form two chains, s0 to s3 to s5 and s1 to s2 to s4 to s6. The spans of
        // the first end at s9 and the spans of the second start at s9, placing the chains on
        // either side of it.
        setSpan(s0, s7, s9);
        setNext(s0, s3);
        setSpan(s1, s9, s10);
        setNext(s1, s2);
        setSpan(s2, s9, highBound);
        setNext(s2, s4);
        setPrevious(s2, s1);
        setSpan(s3, lowBound, s9);
        setNext(s3, s5);
        setPrevious(s3, s0);
        setSpan(s4, s9, highBound);
        setNext(s4, s6);
        setPrevious(s4, s2);
        setSpan(s5, s8, s9);
        setPrevious(s5, s3);
        setSpan(s6, s9, s12);
        setPrevious(s6, s4);

        setSpan(s7, s0, s3);
        setNext(s7, s9);
        setSpan(s8, s3, s5);
        setNext(s8, s9);
        setSpan(s9,lowBound, highBound);
        // s9 has three successors and two predecessors, which are the false ends of the cells on
        // each side of it.
        setNext(s9, s10, s11, s12);
        setPrevious(s9, s7, s8);
        setSpan(s10, s1, s2);
        setPrevious(s10, s9);
        setSpan(s11, s2, s4);
        setPrevious(s11, s9);
        setSpan(s12, s4, s6);
        setPrevious(s12, s9);

        copyNodes(anchors, nodes);

        // Cells 0 and 1 end at s9 and cells 2 to 4 start there, one cell per link of the two true
        // chains. Indices 0 to 4 match the count passed to super.
        cells[0] = new Transition(s7, s0,s9, s3);
        cells[1] = new Transition(s8, s3,s9, s5);
        cells[2] = new Transition(s9, s1,s10, s2);
        cells[3] = new Transition(s9, s2,s11, s4);
        cells[4] = new Transition(s9, s4,s12, s6);
    }
}
