/*
 * Lays out two cells from seven CurveNode objects: three false-flag nodes at 0, 0.5 and 1, and
 * four true-flag nodes at 0, 0.2, 0.8 and 1. The constructor wires spans and neighbours, copies
 * the nodes into anchors and builds two Transition cells.
 */
package app.fuzzy;

public class Tile2 extends CellSplitView {
    public Tile2() {
        super(2);

        anchors = new CurveNode[7];
        // Nodes with the false flag are stored ahead of the true ones
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, false),
                new CurveNode(0.5f, false),
                new CurveNode(1.0f, false),

                new CurveNode(0.0f, true),
                new CurveNode(0.2f, true),
                new CurveNode(0.8f, true),
                new CurveNode(1.0f, true)
        };

        // The s names are reordered so that s0 to s3 are the true nodes and s4 to s6 are the false
        // ones.
        CurveNode s0 = nodes[3];
        CurveNode s1 = nodes[4];
        CurveNode s2 = nodes[5];
        CurveNode s3 = nodes[6];
        CurveNode s4 = nodes[0];
        CurveNode s5 = nodes[1];
        CurveNode s6 = nodes[2];

        // The true nodes form two separate chains, s0 to s2 and s1 to s3, and each spans one half
        // of the false row, split at s5.
        setSpan(s0, s4, s5);
        setNext(s0, s2);
        setSpan(s1, s5, s6);
        setNext(s1, s3);
        setSpan(s2, s4, s5);
        setPrevious(s2, s0);
        setSpan(s3, s5, s6);
        setPrevious(s3, s1);

        setSpan(s4, s0, s2);
        setNext(s4, s5);
        setSpan(s5, CellSplitView.lowBound, CellSplitView.highBound);
        setPrevious(s5, s4);
        setNext(s5, s6);
        setSpan(s6, s1, s3);
        setPrevious(s6, s5);

        copyNodes(anchors, nodes);

        // False nodes come first and third and true nodes second and fourth, as in the other
        // layouts.
        cells[0] = new Transition(s4, s0,s5, s2);
        cells[1] = new Transition(s5,s1,s6, s3);
    }

    @Override
    public boolean hasCellBackground() {
        return true;
    }
}
