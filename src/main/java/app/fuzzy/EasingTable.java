/*
 * Builds a fixed CellSplitView of 13 cells from 13 CurveNode points with hard-coded values. Eight
 * nodes carry the true flag, with values from 0 to 1 through 0.2, 0.25, 0.4, 0.5, 0.75 and 0.8.
 * Five carry the false flag, with values 0, 0.3, 0.6, 0.8 and 1. Both sets go to initAnchors, each
 * node then gets a range and upper and lower links, and every cell is finally built from two nodes
 * of each set.
 */
package app.fuzzy;

public class EasingTable extends CellSplitView {

    public EasingTable() {
        super(13);

        // One-element arrays that carry n0 into the array form of addLower for n2 and n3.
        CurveNode[] upperLeft = new CurveNode[1];
        CurveNode[] upperRight = new CurveNode[1];

        // Sized 13 to match the node count, super(13) and the cells filled at indices 0 to 12.
        anchors = new CurveNode[13];

        CurveNode n0 = new CurveNode(0.00f, true);
        CurveNode n2 = new CurveNode(0.20f, true);
        CurveNode n3 = new CurveNode(0.25f, true);
        CurveNode n5 = new CurveNode(0.40f, true);
        CurveNode n6 = new CurveNode(0.50f, true);
        CurveNode n8 = new CurveNode(0.75f, true);
        CurveNode n9 = new CurveNode(0.80f, true);
        CurveNode n11 = new CurveNode(1.00f, true);

        // Named out of value order: n7, n4, n1, n10 and n12 hold 0, 0.3, 0.6, 0.8 and 1, the
        // ascending order in which they reach initAnchors.
        CurveNode n7 = new CurveNode(0.00f, false);
        CurveNode n4 = new CurveNode(0.30f, false);
        CurveNode n1 = new CurveNode(0.60f, false);
        CurveNode n10 = new CurveNode(0.80f, false);
        CurveNode n12 = new CurveNode(1.00f, false);

        initAnchors(anchors, new CurveNode[]{n0, n2, n3, n5, n6, n8, n9, n11,
                n7, n4, n1, n10, n12});

        // Read only after initAnchors has run; every setRange below that is not bounded by another
        // node uses these two.
        CurveNode start = startAnchor;
        CurveNode end = endAnchor;


        setRange(n0, start, end);
        addUpper(n0, n2, n3);

        // From here, n2, n3, n5, n6, n8 and n9 each take n1, the false-flag node at 0.60, as one
        // end of their range instead of an anchor.
        setRange(n2, n1, end);
        addUpper(n2, n5);
        upperLeft[0] = n0;
        upperRight[0] = n0;
        addLower(n2, upperRight);

        setRange(n3, start, n1);
        addUpper(n3, n6);
        addLower(n3, upperLeft);

        setRange(n5, n1, end);
        addUpper(n5, n9);
        addLower(n5, n2);

        setRange(n6, start, n1);
        addUpper(n6, n8);
        addLower(n6, n3);

        setRange(n8, start, n1);
        addUpper(n8, n11);
        addLower(n8, n6);

        setRange(n9, n1, end);
        addUpper(n9, n11);
        addLower(n9, n5);

        setRange(n11, start, end);
        addLower(n11, n8, n9);

        setRange(n7, start, end);
        addUpper(n7, n4);

        setRange(n4, start, end);
        addUpper(n4, n1);
        addLower(n4, n7);

        setRange(n1, start, end);
        addUpper(n1, n10);
        addLower(n1, n4);

        // The only range bounded by two true-flag nodes, n5 at 0.40 and n9 at 0.80.
        setRange(n10, n5, n9);
        addUpper(n10, n12);
        addLower(n10, n1);

        setRange(n12, start, end);
        addLower(n12, n10);

        // Each cell takes a false-flag node in the first and third places and a true-flag node in
        // the second and fourth; cells[0] thus uses 0 and 0.30 from the false set with 0 and 0.25
        // from the true set.
        cells[0] = new Transition(n7, n0, n4, n3);
        cells[1] = new Transition(n4, n0, n1, n3);
        cells[2] = new Transition(n1, n0, n12, n2);
        cells[3] = new Transition(n7, n3, n4, n6);
        cells[4] = new Transition(n4, n3, n1, n6);
        cells[5] = new Transition(n1, n2, n12, n5);
        cells[6] = new Transition(n7, n6, n4, n8);
        cells[7] = new Transition(n4, n6, n1, n8);
        cells[8] = new Transition(n1, n5, n10, n9);
        cells[9] = new Transition(n10, n5, n12, n9);
        cells[10] = new Transition(n7, n8, n4, n11);
        cells[11] = new Transition(n4, n8, n1, n11);
        cells[12] = new Transition(n1, n9, n12, n11);
    }
}
