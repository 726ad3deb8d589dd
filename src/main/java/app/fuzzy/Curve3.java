/*
 * Sets up ten CurveNode objects and three Transition cells side by side, one cell for each
 * consecutive pair of the false-flag nodes three_lf, three_mid, three_rt and three_top. Each cell
 * pairs a true node near 0 with one near 1; those two are linked to each other and bounded by the
 * same false pair the cell uses.
 */
package app.fuzzy;

public class Curve3 extends CellSplitView {
    public Curve3() {
        super(3);

        anchors = new CurveNode[10];

        CurveNode two_lf = new CurveNode(0.0f, true);
        CurveNode two_up_mid = new CurveNode(0.1f, true);
        CurveNode two_up_rt = new CurveNode(0.2f, true);
        CurveNode one_rt = new CurveNode(0.8f, true);
        CurveNode one_up_mid = new CurveNode(0.9f, true);
        CurveNode one_up_lf = new CurveNode(1.0f, true);

        CurveNode three_lf = new CurveNode(0.0f, false);
        CurveNode three_mid = new CurveNode(0.333f, false);
        CurveNode three_rt = new CurveNode(0.666f, false);
        CurveNode three_top = new CurveNode(1.0f, false);

        // For example two_up_mid (0.1) and one_up_mid (0.9) both get three_mid (0.333) and
        // three_rt (0.666) as bounds, the first and third arguments of cells[1].
        setRange(two_lf, three_lf, three_mid);
        linkBackward(two_lf, one_rt);

        setRange(two_up_mid, three_mid, three_rt);
        linkBackward(two_up_mid, one_up_mid);

        setRange(two_up_rt, three_rt, three_top);
        linkBackward(two_up_rt, one_up_lf);

        setRange(one_rt, three_lf, three_mid);
        linkForward(one_rt, two_lf);

        setRange(one_up_mid, three_mid, three_rt);
        linkForward(one_up_mid, two_up_mid);

        setRange(one_up_lf, three_rt, three_top);
        linkForward(one_up_lf, two_up_rt);

        // The false nodes form one chain three_lf, three_mid, three_rt, three_top, each with the
        // full lowBound to highBound range.
        setRange(three_lf, lowBound, highBound);
        linkBackward(three_lf, three_mid);

        setRange(three_mid, lowBound, highBound);
        linkBackward(three_mid, three_rt);
        linkForward(three_mid, three_lf);

        setRange(three_rt, lowBound, highBound);
        linkBackward(three_rt, three_top);
        linkForward(three_rt, three_mid);

        setRange(three_top, lowBound, highBound);
        linkForward(three_top, three_rt);

        setAnchors(anchors, new CurveNode[] {
                three_lf, three_mid, three_rt, three_top,
                two_lf, two_up_mid, two_up_rt,
                one_rt, one_up_mid, one_up_lf
        });

        cells[0] = new Transition(three_lf, two_lf, three_mid, one_rt);
        cells[1] = new Transition(three_mid, two_up_mid, three_rt, one_up_mid);
        cells[2] = new Transition(three_rt, two_up_rt, three_top, one_up_lf);
    }

    @Override
    public boolean hasCellBackground() {
        return true;
    }

}
