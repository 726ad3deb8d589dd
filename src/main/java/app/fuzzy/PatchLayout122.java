/*
 * Builds a regular grid of twelve cells. Four in nodes at 0, 0.333, 0.666 and 1 cut three bands,
 * and five out nodes at quarter steps cut four columns, so there are 3 × 4 cells. Each node is
 * linked to its same-kind neighbours and bounded by two nodes, and each cell is a Transition over
 * two out and two in nodes.
 */
package app.fuzzy;

public class PatchLayout122 extends CellSplitView {
    public PatchLayout122() {
        super(12);

        anchors = new CurveNode[9];

        CurveNode in0 = new CurveNode(0.000f, true);
        CurveNode in1 = new CurveNode(0.333f, true);
        CurveNode in2 = new CurveNode(0.666f, true);
        CurveNode in3 = new CurveNode(1.000f, true);
        CurveNode out0 = new CurveNode(0.000f, false);
        CurveNode out1 = new CurveNode(0.250f, false);
        CurveNode out2 = new CurveNode(0.500f, false);
        CurveNode out3 = new CurveNode(0.750f, false);
        CurveNode out4 = new CurveNode(1.000f, false);

        // setAnchors runs here before the setBounds calls that read the inherited startAnchor and
        // endAnchor; in the other layouts shown it runs after them.
        setAnchors(anchors, in0, in1, in2, in3, out0, out1, out2, out3, out4);

        // Only the first and last node of each chain gets concrete bounds (out0/out4 or in0/in3);
        // interior nodes use startAnchor and endAnchor.
        setBounds(in0, out0, out4);
        addNext(in0, in1);

        setBounds(in1, startAnchor, endAnchor);
        addNext(in1, in2);
        addPrev(in1, in0);

        setBounds(in2, startAnchor, endAnchor);
        addNext(in2, in3);
        addPrev(in2, in1);

        setBounds(in3, startAnchor, endAnchor);
        addPrev(in3, in2);

        setBounds(out0, in0, in3);
        addNext(out0, out1);

        setBounds(out1, startAnchor, endAnchor);
        addNext(out1, out2);
        addPrev(out1, out0);

        setBounds(out2, startAnchor, endAnchor);
        addNext(out2, out3);
        addPrev(out2, out1);

        setBounds(out3, startAnchor, endAnchor);
        addNext(out3, out4);
        addPrev(out3, out2);

        setBounds(out4, in0, in3);
        addPrev(out4, out3);

        // Cells are ordered by in band, then by column: index = 4 × band + column. For example,
        // cells[6] covers out2–out3 (0.5–0.75) and in1–in2 (0.333–0.666).
        cells[0] = new Transition(out0, in0, out1, in1);
        cells[1] = new Transition(out1, in0, out2, in1);
        cells[2] = new Transition(out2, in0, out3, in1);
        cells[3] = new Transition(out3, in0, out4, in1);

        cells[4] = new Transition(out0, in1, out1, in2);
        cells[5] = new Transition(out1, in1, out2, in2);
        cells[6] = new Transition(out2, in1, out3, in2);
        cells[7] = new Transition(out3, in1, out4, in2);

        cells[8] = new Transition(out0, in2, out1, in3);
        cells[9] = new Transition(out1, in2, out2, in3);
        cells[10] = new Transition(out2, in2, out3, in3);
        cells[11] = new Transition(out3, in2, out4, in3);

    }
}
