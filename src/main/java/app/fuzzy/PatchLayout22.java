/*
 * Builds two cells on a diagonal: one spans 0 to 0.7 on both axes, the other 0.7 to 1. The in axis
 * has two separate chains, in0→in2 and in1→in3. This lets the two in nodes at 0.7 (in1, in2) be
 * bounded by different out segments.
 */
package app.fuzzy;

public class PatchLayout22 extends CellSplitView {
    public PatchLayout22() {
        super(2);

        anchors = new CurveNode[7];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.700f, true);
        CurveNode in2 = new CurveNode(0.700f, true);
        CurveNode in3 = new CurveNode(1.000f, true);

        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.700f, false);
        CurveNode out2 = new CurveNode(1.000f, false);

        setBounds(in0, out0, out1);
        addNext(in0, in2);

        setBounds(in1, out1, out2);
        addNext(in1, in3);

        setBounds(in2, out0, out1);
        addPrev(in2, in0);

        setBounds(in3, out1, out2);
        addPrev(in3, in1);

        setBounds(out0, in0, in2);
        addNext(out0, out1);

        setBounds(out1, startAnchor, endAnchor);
        addPrev(out1, out0);
        addNext(out1, out2);

        setBounds(out2, in1, in3);
        addPrev(out2, out1);

        setAnchors(anchors, out0, out1, out2, in0, in1, in2, in3);

        cells[0] = new Transition(out0, in0, out1, in2);
        cells[1] = new Transition(out1, in1, out2, in3);
    }

    /**
     * Returns true for this layout; the other layouts shown do not override it.
     */
    @Override
    public boolean hasCellBackground() {
        return true;
    }
}
