/*
 * Builds thirteen CurveNode objects into five Transition cells: four cells that all share one_lf
 * (0.5) as their fourth argument, and a fifth running from one_lf to one_rt. The false nodes
 * six_lf, five_mid, four_mid, three_mid and two_mid step by 0.25 from 0 to 1, each consecutive
 * pair bounding one of the four cells, while six_rt and one_mid bound the fifth. one_lf is linked
 * forward to all four 0.0 true nodes and backward to one_rt.
 */
package app.fuzzy;

public class Curve5 extends CellSplitView {
    public Curve5() {
        super(5);

        anchors = new CurveNode[13];

        CurveNode five_lf = new CurveNode(0.0f, true);
        CurveNode four_lf = new CurveNode(0.0f, true);
        CurveNode three_lf = new CurveNode(0.0f, true);
        CurveNode two_lf = new CurveNode(0.0f, true);
        CurveNode one_lf = new CurveNode(0.5f, true);
        CurveNode one_rt = new CurveNode(1.0f, true);

        CurveNode six_lf = new CurveNode(0.0f, false);
        CurveNode six_rt = new CurveNode(0.0f, false);

        CurveNode five_mid = new CurveNode(0.25f, false);
        CurveNode four_mid = new CurveNode(0.5f, false);
        CurveNode three_mid = new CurveNode(0.75f, false);
        CurveNode two_mid = new CurveNode(1.0f, false);
        CurveNode one_mid = new CurveNode(1.0f, false);

        // Each 0.0 true node is bounded by its cell's false pair, e.g. five_lf by six_lf (0.0) and
        // five_mid (0.25) from cells[0], and links back only to one_lf.
        setRange(five_lf, six_lf, five_mid);
        linkBackward(five_lf, one_lf);

        setRange(four_lf, five_mid, four_mid);
        linkBackward(four_lf, one_lf);

        setRange(three_lf, four_mid, three_mid);
        linkBackward(three_lf, one_lf);

        setRange(two_lf, three_mid, two_mid);
        linkBackward(two_lf, one_lf);

        setRange(one_lf, lowBound, highBound);
        linkBackward(one_lf, one_rt);
        linkForward(one_lf, five_lf, four_lf, three_lf, two_lf);

        setRange(one_rt, six_rt, one_mid);
        linkForward(one_rt, one_lf);

        setRange(six_lf, five_lf, one_lf);
        linkBackward(six_lf, five_mid);

        setRange(six_rt, one_lf, one_rt);
        linkBackward(six_rt, one_mid);

        // The middle false nodes share the upper bound one_lf, the true node that all four of the
        // first cells end on.
        setRange(five_mid, lowBound, one_lf);
        linkBackward(five_mid, four_mid);
        linkForward(five_mid, six_lf);

        setRange(four_mid, lowBound, one_lf);
        linkBackward(four_mid, three_mid);
        linkForward(four_mid, five_mid);

        setRange(three_mid, lowBound, one_lf);
        linkBackward(three_mid, two_mid);
        linkForward(three_mid, four_mid);

        setRange(two_mid, lowBound, one_lf);
        linkForward(two_mid, three_mid);

        setRange(one_mid, one_lf, one_rt);
        linkForward(one_mid, six_rt);

        setAnchors(anchors, new CurveNode[] {
            five_lf, four_lf, three_lf, two_lf, one_lf, one_rt, 
            six_lf, six_rt, five_mid, four_mid, three_mid, two_mid, one_mid
        });

        cells[0] = new Transition(six_lf, five_lf, five_mid, one_lf);
        cells[1] = new Transition(five_mid, four_lf, four_mid, one_lf);
        cells[2] = new Transition(four_mid, three_lf, three_mid, one_lf);
        cells[3] = new Transition(three_mid, two_lf, two_mid, one_lf);

        cells[4] = new Transition(six_rt, one_lf, one_mid, one_rt);
    }

}
