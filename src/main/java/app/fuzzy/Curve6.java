/*
 * Builds sixteen CurveNode objects into six Transition cells grouped around two shared true nodes:
 * two_lf (0.333) is the fourth argument of cells 0 to 2, two_mid (0.666) the second of cells 4 and
 * 5, and cell 3 runs from one to the other. Each node's setRange bounds come from the other flag
 * or from lowBound and highBound, and every linkBackward has a mirroring linkForward. Nodes used
 * in a single cell are bounded by that cell's opposite-flag pair.
 */
package app.fuzzy;

public class Curve6 extends CellSplitView {

    public Curve6() {
        super(6);

        anchors = new CurveNode[16];

        CurveNode three_lf = new CurveNode(0.0f, true);
        CurveNode three_mid = new CurveNode(0.0f, true);
        CurveNode three_rt = new CurveNode(0.0f, true);
        CurveNode two_lf = new CurveNode(0.333f, true);
        CurveNode two_mid = new CurveNode(0.666f, true);
        CurveNode two_rt = new CurveNode(1.0f, true);
        CurveNode one_lf = new CurveNode(1.0f, true);

        CurveNode four_lf = new CurveNode(0.0f, false);
        CurveNode four_mid = new CurveNode(0.0f, false);
        CurveNode four_rt = new CurveNode(0.0f, false);
        CurveNode three_up_lf = new CurveNode(0.333f, false);
        CurveNode three_up_mid = new CurveNode(0.5f, false);
        CurveNode three_up_rt = new CurveNode(0.666f, false);
        CurveNode two_up_lf = new CurveNode(1.0f, false);
        CurveNode two_up_mid = new CurveNode(1.0f, false);
        CurveNode two_up_rt = new CurveNode(1.0f, false);

        // Example: three_mid (0.0) is bounded by three_up_lf (0.333) and three_up_rt (0.666), the
        // first and third arguments of cells[1].
        setRange(three_lf, four_lf, three_up_lf);
        linkBackward(three_lf, two_lf);

        setRange(three_mid, three_up_lf, three_up_rt);
        linkBackward(three_mid, two_lf);

        setRange(three_rt, three_up_rt, two_up_lf);
        linkBackward(three_rt, two_lf);

        // two_lf and two_mid are the only true nodes with the full range, since each appears both
        // as a second and as a fourth Transition argument.
        setRange(two_lf, lowBound, highBound);
        linkBackward(two_lf, two_mid);
        linkForward(two_lf, three_lf, three_mid, three_rt);

        setRange(two_mid, lowBound, highBound);
        linkBackward(two_mid, two_rt, one_lf);
        linkForward(two_mid, two_lf);

        setRange(two_rt, four_rt, three_up_mid);
        linkForward(two_rt, two_mid);

        setRange(one_lf, three_up_mid, two_up_rt);
        linkForward(one_lf, two_mid);

        setRange(four_lf, three_lf, two_lf);
        linkBackward(four_lf, three_up_lf);

        setRange(four_mid, two_lf, two_mid);
        linkBackward(four_mid, two_up_mid);

        setRange(four_rt, two_mid, two_rt);
        linkBackward(four_rt, three_up_mid);

        // three_up_lf and three_up_rt, used only in cells ending at two_lf, are capped at two_lf;
        // three_up_mid, used only in cells starting at two_mid, has two_mid as its lower bound.
        setRange(three_up_lf, lowBound, two_lf);
        linkBackward(three_up_lf, three_up_rt);
        linkForward(three_up_lf, four_lf);

        setRange(three_up_mid, two_mid, highBound);
        linkBackward(three_up_mid, two_up_rt);
        linkForward(three_up_mid, four_rt);

        setRange(three_up_rt, lowBound, two_lf);
        linkBackward(three_up_rt, two_up_lf);
        linkForward(three_up_rt, three_up_lf);

        setRange(two_up_lf, three_rt, two_lf);
        linkForward(two_up_lf, three_up_rt);

        setRange(two_up_mid, two_lf, two_mid);
        linkForward(two_up_mid, four_mid);

        setRange(two_up_rt, two_mid, one_lf);
        linkForward(two_up_rt, three_up_mid);

        setAnchors(anchors, new CurveNode[] {
            three_lf, three_mid, three_rt, two_lf, two_mid, two_rt, one_lf, 
            four_lf, four_mid, four_rt, three_up_lf, three_up_mid, three_up_rt, two_up_lf, two_up_mid, two_up_rt
        });

        cells[0] = new Transition(four_lf, three_lf, three_up_lf, two_lf);
        cells[1] = new Transition(three_up_lf, three_mid, three_up_rt, two_lf);
        cells[2] = new Transition(three_up_rt, three_rt, two_up_lf, two_lf);
        cells[3] = new Transition(four_mid, two_lf, two_up_mid, two_mid);
        cells[4] = new Transition(four_rt, two_mid, three_up_mid, two_rt);
        cells[5] = new Transition(three_up_mid, two_mid, two_up_rt, one_lf);
    }

}
