/*
 * Builds one cell that spans position 0 to 1 on both axes, from two in nodes (flag true) and two
 * out nodes (flag false). Each pair is linked with addNext/addPrev and bounded by the other pair.
 */
package app.fuzzy;

public class PatchLayout12 extends CellSplitView {
    public PatchLayout12() {
        super(1);

        anchors = new CurveNode[4];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(1.000f, true);
        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(1.000f, false);

        setBounds(in0, out0, out1);
        addNext(in0, in1);

        setBounds(in1, out0, out1);
        addPrev(in1, in0);

        setBounds(out0, in0, in1);
        addNext(out0, out1);

        setBounds(out1, in0, in1);
        addPrev(out1, out0);

        setAnchors(anchors, out0, out1, in0, in1);

        // The super argument matches the number of cells entries filled here, which is one.
        cells[0] = new Transition(out0, in0, out1, in1);
    }
}
