/*
 * Builds five cells in two bands along the in axis, split at in3 (0.5). Out nodes at 0.333 and
 * 0.666 cut the lower band into three cells, and one at 0.5 cuts the upper band into two. Three in
 * nodes at 0 converge on in3, which branches to two nodes at 1, so each cell has its own in edge.
 */
package app.fuzzy;

public class PatchLayout5 extends CellSplitView {
    public PatchLayout5() {
        super(5);

        anchors = new CurveNode[13];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.000f, true);
        CurveNode in2 = new CurveNode(0.000f, true);
        CurveNode in3 = new CurveNode(0.500f, true);
        CurveNode in4 = new CurveNode(1.000f, true);
        CurveNode in5 = new CurveNode(1.000f, true);

        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.000f, false);
        CurveNode out2 = new CurveNode(0.333f, false);
        CurveNode out3 = new CurveNode(0.666f, false);
        // Out node numbers don't follow position: out4 at 0.5 comes after out3 at 0.666. The
        // chains are out0→out2→out3→out5 for the lower band and out1→out4→out6 for the upper.
        CurveNode out4 = new CurveNode(0.500f, false);
        CurveNode out5 = new CurveNode(1.000f, false);
        CurveNode out6 = new CurveNode(1.000f, false);

        setBounds(in0, out0, out2);
        addNext(in0, in3);

        setBounds(in1, out2, out3);
        addNext(in1, in3);

        setBounds(in2, out3, out5);
        addNext(in2, in3);

        setBounds(in3, startAnchor, endAnchor);
        addNext(in3, in4, in5);
        addPrev(in3, in0, in1, in2);

        setBounds(in4, out1, out4);
        addPrev(in4, in3);

        setBounds(in5, out4, out6);
        addPrev(in5, in3);

        setBounds(out0, in0, in3);
        addNext(out0, out2);

        setBounds(out1, in3, in4);
        addNext(out1, out4);

        setBounds(out2, startAnchor, in3);
        addNext(out2, out3);
        addPrev(out2, out0);

        setBounds(out3, startAnchor, in3);
        addNext(out3, out5);
        addPrev(out3, out2);

        setBounds(out4, in3, endAnchor);
        addNext(out4, out6);
        addPrev(out4, out1);

        setBounds(out5, in2, in3);
        addPrev(out5, out3);

        setBounds(out6, in3, in5);
        addPrev(out6, out4);

        setAnchors(anchors, in0, in1, in2, in3, in4, in5, out0, out1, out2, out3, out4, out5, out6);
        // Cells 0–2 are the lower band's thirds, and cells 3–4 are the upper band's halves. For
        // example, cells[3] spans out 0–0.5 and in 0.5–1.
        cells[0] = new Transition(out0, in0, out2, in3);
        cells[1] = new Transition(out2, in1, out3, in3);
        cells[2] = new Transition(out3, in2, out5, in3);

        cells[3] = new Transition(out1, in3, out4, in4);
        cells[4] = new Transition(out4, in3, out6, in5);
    }
}
