/*
 * Builds four cells in three out-axis columns at thirds. The first and last columns each hold one
 * full-height cell, and the middle column is split at in position 0.5 into two cells. Each column
 * has its own in chain (in0→in4, in1→in3→in5, in2→in6), which is why three in nodes sit at 0 and
 * three at 1.
 */
package app.fuzzy;

public class PatchLayout42 extends CellSplitView {
    public PatchLayout42() {
        super(4);

        anchors = new CurveNode[11];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.000f, true);
        CurveNode in2 = new CurveNode(0.000f, true);
        // in3 is the only split point. It is bounded by out1 and out2, so it cuts only the middle
        // column.
        CurveNode in3 = new CurveNode(0.500f, true);

        CurveNode in4 = new CurveNode(1.000f, true);

        CurveNode in5 = new CurveNode(1.000f, true);
        CurveNode in6 = new CurveNode(1.000f, true);

        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.333f, false);
        CurveNode out2 = new CurveNode(0.666f, false);

        CurveNode out3 = new CurveNode(1.000f, false);

        setBounds(in0, out0, out1);
        addNext(in0, in4);

        setBounds(in1, out1, out2);
        addNext(in1, in3);

        setBounds(in2, out2, out3);
        addNext(in2, in6);

        setBounds(in3, out1, out2);
        addNext(in3, in5);
        addPrev(in3, in1);

        setBounds(in4, out0, out1);
        addPrev(in4, in0);

        setBounds(in5, out1, out2);
        addPrev(in5, in3);

        setBounds(in6, out2, out3);
        addPrev(in6, in2);

        setBounds(out0, in0, in4);
        addNext(out0, out1);

        setBounds(out1, startAnchor, endAnchor);
        addNext(out1, out2);
        addPrev(out1, out0);

        setBounds(out2, startAnchor, endAnchor);
        addNext(out2, out3);
        addPrev(out2, out1);

        setBounds(out3, in2, in6);
        addPrev(out3, out2);

        setAnchors(anchors, in0, in1, in2, in3, in4, in5, in6, out0, out1, out2, out3);
        cells[0] = new Transition(out0, in0, out1, in4);
        // cells[1] and cells[2] share the out1–out2 column and meet at in3: the lower cell covers
        // in 0–0.5 and the upper one 0.5–1.
        cells[1] = new Transition(out1, in1, out2, in3);
        cells[2] = new Transition(out1, in3, out2, in5);
        cells[3] = new Transition(out2, in2, out3, in6);

    }
}
