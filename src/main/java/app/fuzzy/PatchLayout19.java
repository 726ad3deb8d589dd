/*
 * Builds eight cells in three bands along the in axis. The band from 0 to 0.333 is cut by out
 * nodes into three cells, the band up to 0.666 into two, and the band up to 1 into three again.
 * The in-axis chain fans in and out through addNext and addPrev: three in nodes at 0 all lead to
 * inner0, and inner1 branches to three end nodes at 1. Each out chain runs across one band
 * (out0→out3→out6→out8, out1→out5→out9, out2→out4→out7→out10). Each cell is a Transition from its
 * lower out and in nodes to its upper ones.
 */
package app.fuzzy;

public class PatchLayout19 extends CellSplitView {
    public PatchLayout19() {
        super(8);

        anchors = new CurveNode[19];

        // Several nodes share a position (in0–in2 at 0, inner2–inner4 at 1) because each is the
        // edge of a different cell and is bounded by its own pair of out nodes.
        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.000f, true);
        CurveNode in2 = new CurveNode(0.000f, true);
        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.000f, false);
        CurveNode out2 = new CurveNode(0.000f, false);
        CurveNode out3 = new CurveNode(0.333f, false);
        CurveNode out4 = new CurveNode(0.333f, false);
        CurveNode out5 = new CurveNode(0.500f, false);
        CurveNode out6 = new CurveNode(0.666f, false);
        CurveNode out7 = new CurveNode(0.666f, false);
        CurveNode out8 = new CurveNode(1.000f, false);
        CurveNode out9 = new CurveNode(1.000f, false);
        CurveNode out10 = new CurveNode(1.000f, false);
        CurveNode inner0 = new CurveNode(0.333f, true);
        CurveNode inner1 = new CurveNode(0.666f, true);
        CurveNode inner2 = new CurveNode(1.000f, true);
        CurveNode inner3 = new CurveNode(1.000f, true);
        CurveNode inner4 = new CurveNode(1.000f, true);

        setBounds(in0, out0, out3);
        addNext(in0, inner0);

        setBounds(in1, out3, out6);
        addNext(in1, inner0);

        setBounds(in2, out6, out8);
        addNext(in2, inner0);

        setBounds(inner0, startAnchor, endAnchor);
        addNext(inner0, inner1);
        addPrev(inner0, in0, in1, in2);

        setBounds(inner1, startAnchor, endAnchor);
        addNext(inner1, inner2, inner3, inner4);
        addPrev(inner1, inner0);

        setBounds(inner2, out2, out4);
        addPrev(inner2, inner1);

        setBounds(inner3, out4, out7);
        addPrev(inner3, inner1);

        setBounds(inner4, out7, out10);
        addPrev(inner4, inner1);

        setBounds(out0, in0, inner0);
        addNext(out0, out3);

        setBounds(out1, inner0, inner1);
        addNext(out1, out5);

        setBounds(out2, inner1, inner2);
        addNext(out2, out4);

        // Interior out nodes mix a concrete bound with an inherited one. For example, out3 runs
        // from startAnchor to inner0, and out4 from inner1 to endAnchor.
        setBounds(out3, startAnchor, inner0);
        addNext(out3, out6);
        addPrev(out3, out0);

        setBounds(out4, inner1, endAnchor);
        addNext(out4, out7);
        addPrev(out4, out2);

        setBounds(out5, inner0, inner1);
        addNext(out5, out9);
        addPrev(out5, out1);

        setBounds(out6, startAnchor, inner0);
        addNext(out6, out8);
        addPrev(out6, out3);

        setBounds(out7, inner1, endAnchor);
        addNext(out7, out10);
        addPrev(out7, out4);

        setBounds(out8, in2, inner0);
        addPrev(out8, out6);

        setBounds(out9, inner0, inner1);
        addPrev(out9, out5);

        setBounds(out10, inner1, inner4);
        addPrev(out10, out7);

        setAnchors(anchors, in0, in1, in2, inner0, inner1, inner2, inner3, inner4, out0, out1, out2, out3, out4, out5, out6, out7, out8, out9, out10);

        // Cells 0–2 fill the first band (out 0–0.333, 0.333–0.666, 0.666–1). Cells 3–4 fill the
        // middle band, split at 0.5, and cells 5–7 fill the last band.
        cells[0] = new Transition(out0, in0, out3, inner0);
        cells[1] = new Transition(out3, in1, out6, inner0);
        cells[2] = new Transition(out6, in2, out8, inner0);
        cells[3] = new Transition(out1, inner0, out5, inner1);
        cells[4] = new Transition(out5, inner0, out9, inner1);
        cells[5] = new Transition(out2, inner1, out4, inner2);
        cells[6] = new Transition(out4, inner1, out7, inner3);
        cells[7] = new Transition(out7, inner1, out10, inner4);

    }
}
