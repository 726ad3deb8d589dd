/*
 * Builds a fixed network of nineteen CurveNode objects, ten flagged true and nine false, each with
 * a starting value from 0 to 1, and hands it to the CellSplitView base. Each node gets a pair of
 * bounds through setRange, taken from nodes of the other flag or from the inherited lowBound and
 * highBound, and is linked only to nodes of its own flag. The nodes are registered with setAnchors
 * and grouped four at a time into ten Transition cells, many of which share nodes.
 */
package app.fuzzy;

public class Curve10 extends CellSplitView {
    public Curve10() {
        super(10);

        anchors = new CurveNode[19];

        // The four true-flag nodes at 0.0 are the second argument of cells 0, 1, 5 and 7
        // respectively; the three_*, four_* and five_* true nodes climb through 0.333, 0.666 and
        // 1.0.
        CurveNode two_lf = new CurveNode(0.0f, true);
        CurveNode two_mid = new CurveNode(0.0f, true);
        CurveNode two_rt = new CurveNode(0.0f, true);
        CurveNode two_up_lf = new CurveNode(0.0f, true);

        CurveNode three_lf = new CurveNode(0.333f, true);
        CurveNode three_up_lf = new CurveNode(0.333f, true);
        CurveNode four_lf = new CurveNode(0.666f, true);
        CurveNode four_up_lf = new CurveNode(0.666f, true);
        CurveNode five_rt = new CurveNode(1.0f, true);
        CurveNode five_up_rt = new CurveNode(1.0f, true);

        CurveNode one_lf = new CurveNode(0.0f, false);
        CurveNode one_mid = new CurveNode(0.0f, false);
        CurveNode one_rt = new CurveNode(0.0f, false);

        CurveNode six_lf = new CurveNode(0.25f, false);
        CurveNode six_mid = new CurveNode(0.5f, false);
        CurveNode six_rt = new CurveNode(0.75f, false);
        CurveNode six_up_lf = new CurveNode(1.0f, false);
        CurveNode six_up_mid = new CurveNode(1.0f, false);
        CurveNode six_up_rt = new CurveNode(1.0f, false);

        // Every linkBackward(a, b) here has a matching linkForward(b, ...) that lists a, and the
        // pairs must stay mirrored when nodes change. A node used by a single cell is bounded by
        // that cell's opposite-flag nodes: two_lf gets one_lf (0.0) and six_lf (0.25), the first
        // and third arguments of cells[0].
        setRange(two_lf, one_lf, six_lf);
        linkBackward(two_lf, three_lf);

        setRange(two_mid, six_lf, six_mid);
        linkBackward(two_mid, three_lf);

        setRange(two_rt, six_mid, six_rt);
        linkBackward(two_rt, three_up_lf);

        setRange(two_up_lf, six_rt, six_up_lf);
        linkBackward(two_up_lf, three_up_lf);

        // six_mid (0.5) splits the range: three_lf and four_lf, used by cells 0 to 4, stay below
        // it, while three_up_lf and four_up_lf, used by cells 5 to 9, stay above it.
        setRange(three_lf, lowBound, six_mid);
        linkBackward(three_lf, four_lf);
        linkForward(three_lf, two_lf, two_mid);

        setRange(three_up_lf, six_mid, highBound);
        linkBackward(three_up_lf, four_up_lf);
        linkForward(three_up_lf, two_rt, two_up_lf);

        setRange(four_lf, lowBound, six_mid);
        linkBackward(four_lf, five_rt);
        linkForward(four_lf, three_lf);

        setRange(four_up_lf, six_mid, highBound);
        linkBackward(four_up_lf, five_up_rt);
        linkForward(four_up_lf, three_up_lf);

        setRange(five_rt, one_rt, six_mid);
        linkForward(five_rt, four_lf);

        setRange(five_up_rt, six_mid, six_up_rt);
        linkForward(five_up_rt, four_up_lf);

        setRange(one_lf, two_lf, three_lf);
        linkBackward(one_lf, six_lf);

        setRange(one_mid, three_lf, four_lf);
        linkBackward(one_mid, six_lf);

        setRange(one_rt, four_lf, five_rt);
        linkBackward(one_rt, six_mid);

        setRange(six_lf, lowBound, four_lf);
        linkBackward(six_lf, six_mid);
        linkForward(six_lf, one_lf, one_mid);

        // six_mid is the only false-flag node with the full lowBound to highBound range, as it is
        // passed to cells on both sides of that split (1, 3, 4, 5, 6 and 9).
        setRange(six_mid, lowBound, highBound);
        linkBackward(six_mid, six_rt, six_up_rt);
        linkForward(six_mid, six_lf, one_rt);

        setRange(six_rt, lowBound, four_up_lf);
        linkBackward(six_rt, six_up_lf, six_up_mid);
        linkForward(six_rt, six_mid);

        setRange(six_up_lf, two_up_lf, three_up_lf);
        linkForward(six_up_lf, six_rt);

        setRange(six_up_mid, three_up_lf, four_up_lf);
        linkForward(six_up_mid, six_rt);

        setRange(six_up_rt, four_up_lf, five_up_rt);
        linkForward(six_up_rt, six_mid);

        setAnchors(anchors, new CurveNode[] {
            two_lf, two_mid, two_rt, two_up_lf, three_lf, three_up_lf, four_lf, four_up_lf, five_rt, five_up_rt,
            one_lf, one_mid, one_rt, six_lf, six_mid, six_rt, six_up_lf, six_up_mid, six_up_rt
        });

        // Each Transition takes two false-flag nodes in first and third place and two true-flag
        // nodes in second and fourth, each pair listed with the lower starting value first.
        cells[0] = new Transition(one_lf, two_lf, six_lf, three_lf);
        cells[1] = new Transition(six_lf, two_mid, six_mid, three_lf);

        cells[2] = new Transition(one_mid, three_lf, six_lf, four_lf);
        cells[3] = new Transition(six_lf, three_lf, six_mid, four_lf);

        cells[4] = new Transition(one_rt, four_lf, six_mid, five_rt);

        cells[5] = new Transition(six_mid, two_rt, six_rt, three_up_lf);
        cells[6] = new Transition(six_mid, three_up_lf, six_rt, four_up_lf);

        cells[7] = new Transition(six_rt, two_up_lf, six_up_lf, three_up_lf);

        cells[8] = new Transition(six_rt, three_up_lf, six_up_mid, four_up_lf);
        cells[9] = new Transition(six_mid, four_up_lf, six_up_rt, five_up_rt);
    }
}
