/*
 * Builds six cells in three out-axis columns at thirds, holding one, two and three cells. The
 * first column spans in 0 to 1, the middle is split at 0.5, and the last at 0.333 and 0.666. Each
 * column has its own in chain: in0→in6, in1→in4→in7 and in2→in3→in5→in8. On the out axis, out2
 * branches to three end nodes at 1, one per cell of the last column.
 */
package app.fuzzy;

public class PatchLayout6 extends CellSplitView {
    public PatchLayout6() {
        super(6);

        anchors = new CurveNode[15];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.000f, true);
        CurveNode in2 = new CurveNode(0.000f, true);
        CurveNode in3 = new CurveNode(0.333f, true);
        CurveNode in4 = new CurveNode(0.500f, true);
        CurveNode in5 = new CurveNode(0.666f, true);
        CurveNode in6 = new CurveNode(1.000f, true);
        CurveNode in7 = new CurveNode(1.000f, true);
        CurveNode in8 = new CurveNode(1.000f, true);

        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.333f, false);
        CurveNode out2 = new CurveNode(0.666f, false);
        CurveNode out3 = new CurveNode(1.000f, false);
        CurveNode out4 = new CurveNode(1.000f, false);
        CurveNode out5 = new CurveNode(1.000f, false);

        setBounds(in0, out0, out1);
        addNext(in0, in6);

        setBounds(in1, out1, out2);
        addNext(in1, in4);

        setBounds(in2, out2, out3);
        addNext(in2, in3);

        // in3 and in5 run from out2 to the inherited endAnchor, while the last column's far edge
        // is split over out3, out4 and out5.
        setBounds(in3, out2, endAnchor);
        addNext(in3, in5);
        addPrev(in3, in2);

        setBounds(in4, out1, out2);
        addNext(in4, in7);
        addPrev(in4, in1);

        setBounds(in5, out2, endAnchor);
        addNext(in5, in8);
        addPrev(in5, in3);

        setBounds(in6, out0, out1);
        addPrev(in6, in0);

        setBounds(in7, out1, out2);
        addPrev(in7, in4);

        setBounds(in8, out2, out5);
        addPrev(in8, in5);

        setBounds(out0, in0, in6);
        addNext(out0, out1);

        setBounds(out1, startAnchor, endAnchor);
        addNext(out1, out2);
        addPrev(out1, out0);

        setBounds(out2, startAnchor, endAnchor);
        addNext(out2, out3, out4, out5);
        addPrev(out2, out1);

        // out3, out4 and out5 all sit at 1, but each is bounded by one in segment: 0–0.333,
        // 0.333–0.666 and 0.666–1.
        setBounds(out3, in2, in3);
        addPrev(out3, out2);

        setBounds(out4, in3, in5);
        addPrev(out4, out2);

        setBounds(out5, in5, in8);
        addPrev(out5, out2);

        setAnchors(anchors, in0, in1, in2, in3, in4, in5, in6, in7, in8, out0, out1, out2, out3, out4, out5);
        cells[0] = new Transition(out0, in0, out1, in6);
        cells[1] = new Transition(out1, in1, out2, in4);
        cells[2] = new Transition(out2, in2, out3, in3);
        cells[3] = new Transition(out2, in3, out4, in5);
        cells[4] = new Transition(out2, in5, out5, in8);
        // cells[5] is the upper half (in 0.5–1) of the middle column and comes after the last
        // column's cells.
        cells[5] = new Transition(out1, in4, out2, in7);
    }
}
