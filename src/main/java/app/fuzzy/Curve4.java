/*
 * Builds seven CurveNode objects into two node-based Transition cells that share one_rt, then adds
 * two cells made by createCell from plain numbers. The true nodes one_lf, one_rt and one_up form a
 * chain; the false nodes pair off as two_lf/two_up_lf and two_rt/two_up_rt, each pair bounded by
 * the true nodes of its cell.
 */
package app.fuzzy;

public class Curve4 extends CellSplitView {
    public Curve4() {
        super(4);

        anchors = new CurveNode[15];

        CurveNode one_lf = new CurveNode(0.0f, true);
        CurveNode one_rt = new CurveNode(0.5f, true);
        CurveNode one_up = new CurveNode(1.0f, true);

        CurveNode two_lf = new CurveNode(0.0f, false);
        CurveNode two_rt = new CurveNode(0.0f, false);
        CurveNode two_up_lf = new CurveNode(1.0f, false);
        CurveNode two_up_rt = new CurveNode(1.0f, false);

        setRange(one_lf, two_lf, two_up_lf);
        linkBackward(one_lf, one_rt);

        // one_rt (0.5) is the only node with the full lowBound to highBound range, being the
        // fourth argument of cells[0] and the second of cells[1].
        setRange(one_rt, lowBound, highBound);
        linkForward(one_rt, one_lf);
        linkBackward(one_rt, one_up);

        setRange(one_up, two_rt, two_up_rt);
        linkForward(one_up, one_rt);

        setRange(two_lf, one_lf, one_rt);
        linkBackward(two_lf, two_up_lf);

        setRange(two_rt, one_rt, one_up);
        linkBackward(two_rt, two_up_rt);

        setRange(two_up_lf, one_lf, one_rt);
        linkForward(two_up_lf, two_lf);

        setRange(two_up_rt, one_rt, one_up);
        linkForward(two_up_rt, two_rt);

        setAnchors(anchors, new CurveNode[] {
            two_lf, two_rt, two_up_lf, two_up_rt, one_lf, one_rt, one_up
        });
        // only the first seven anchor slots are in use
        anchorCount = 7;

        cells[0] = new Transition(two_lf, one_lf, two_up_lf, one_rt);
        cells[1] = new Transition(two_rt, one_rt, two_up_rt, one_up);

        // These two cells use no node declared here; they share 0.25 to 0.75 in their first pair
        // of values and split the second pair into 0.1 to 0.45 and 0.55 to 0.9.
        cells[2] = createCell(0.25f, 0.75f, 0.1f, 0.45f);
        cells[3] = createCell(0.25f, 0.75f, 0.55f, 0.9f);
    }

    @Override
    public boolean hasCellBackground() {
        return true;
    }

    /**
     * Returns true only for index 2 and above, so 0, 1 and any negative index give false.
     */
    @Override
    public boolean isIndexMovable(int index) {
        return (index > 1);
    }

}
