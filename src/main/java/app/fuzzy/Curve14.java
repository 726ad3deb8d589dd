/*
 * Builds fourteen CurveNode objects, seven flagged true and seven false, and arranges them into
 * fourteen Transition cells for the CellSplitView base. Each node's setRange bounds come from the
 * other flag's nodes or from lowBound and highBound, and its links run only to nodes of the same
 * flag, with every linkBackward mirrored by a linkForward. The cells fall into rows keyed by a
 * pair of true nodes, each row split further by false nodes.
 */
package app.fuzzy;

public class Curve14 extends CellSplitView {
    public Curve14() {
        super(14);

        anchors = new CurveNode[14];

        CurveNode five_rt = new CurveNode(0.0f, true);
        CurveNode four_rt = new CurveNode(0.25f, true);
        CurveNode three_rt = new CurveNode(0.5f, true);
        CurveNode three_up_lf = new CurveNode(0.5f, true);
        CurveNode three_up_rt = new CurveNode(0.55f, true);
        CurveNode two_rt = new CurveNode(0.75f, true);
        CurveNode one_rt = new CurveNode(1.0f, true);

        CurveNode six_rt = new CurveNode(0.0f, false);
        CurveNode four_up_lf = new CurveNode(0.25f, false);
        CurveNode four_up_mid = new CurveNode(0.375f, false);
        CurveNode three_lf = new CurveNode(0.45f, false);
        CurveNode three_up_mid = new CurveNode(0.625f, false);
        CurveNode two_lf = new CurveNode(0.75f, false);
        CurveNode one_lf = new CurveNode(1.0f, false);

        setAnchors(anchors, new CurveNode[] {
            five_rt, four_rt, three_rt, three_up_lf, three_up_rt, two_rt, one_rt,
            six_rt, four_up_lf, four_up_mid, three_lf, three_up_mid, two_lf, one_lf
        });

        setRange(five_rt, lowBound, highBound);
        linkBackward(five_rt, four_rt);

        setRange(four_rt, lowBound, highBound);
        // four_rt links backward to all three true nodes near 0.5, and two_rt links forward to the
        // same three, so each of them sits between four_rt and two_rt in the chain.
        linkBackward(four_rt , three_rt, three_up_lf, three_up_rt);
        linkForward(four_rt, five_rt);

        // The three middle true nodes divide the false range between them, and their bounds match
        // the cells they join: three_rt covers lowBound to four_up_lf (cells 3 and 7), three_up_rt
        // four_up_lf to two_lf (cells 4, 5, 8, 9), three_up_lf two_lf to highBound (cells 6 and
        // 10).
        setRange(three_rt, lowBound, four_up_lf);
        linkBackward(three_rt, two_rt);
        linkForward(three_rt, four_rt);

        setRange(three_up_lf, two_lf, highBound);
        linkBackward(three_up_lf, two_rt);
        linkForward(three_up_lf, four_rt);

        setRange(three_up_rt, four_up_lf, two_lf);
        linkBackward(three_up_rt, two_rt);
        linkForward(three_up_rt, four_rt);

        setRange(two_rt, lowBound, highBound);
        linkBackward(two_rt, one_rt);
        linkForward(two_rt, three_rt, three_up_lf, three_up_rt);

        setRange(one_rt, lowBound, highBound);
        linkForward(one_rt, two_rt);

        setRange(six_rt, lowBound, highBound);
        linkBackward(six_rt, four_up_lf, four_up_mid);

        setRange(four_up_lf, four_rt, one_rt);
        linkBackward(four_up_lf, three_lf, three_up_mid);
        linkForward(four_up_lf, six_rt);

        // four_up_mid appears only in cells 0 and 1, whose true pair is five_rt and four_rt, hence
        // those bounds; three_lf likewise sits between four_rt and two_rt, the outer true nodes of
        // its cells.
        setRange(four_up_mid, five_rt, four_rt);
        linkBackward(four_up_mid, two_lf);
        linkForward(four_up_mid, six_rt);

        setRange(three_lf, four_rt, two_rt);
        linkBackward(three_lf, two_lf);
        linkForward(three_lf, four_up_lf);

        setRange(three_up_mid, two_rt, highBound);
        linkBackward(three_up_mid, one_lf);
        linkForward(three_up_mid, four_up_lf);

        setRange(two_lf, five_rt, two_rt);
        linkBackward(two_lf, one_lf);
        linkForward(two_lf, four_up_mid, three_lf);

        setRange(one_lf, lowBound, highBound);
        linkForward(one_lf, two_lf, three_up_mid);

        // Rows by true pair: five_rt/four_rt for cells 0 to 2, four_rt with one of the three
        // middle true nodes for 3 to 6, one of those with two_rt for 7 to 10, and two_rt/one_rt
        // for 11 to 13; within a row each cell's third argument is the next cell's first.
        cells[0]  = new Transition(six_rt, five_rt, four_up_mid, four_rt);
        cells[1]  = new Transition(four_up_mid, five_rt, two_lf, four_rt);
        cells[2]  = new Transition(two_lf, five_rt, one_lf, four_rt);

        cells[3]  = new Transition(six_rt, four_rt, four_up_lf, three_rt);

        cells[4]  = new Transition(four_up_lf, four_rt, three_lf, three_up_rt);
        cells[5]  = new Transition(three_lf, four_rt, two_lf, three_up_rt);

        cells[6]  = new Transition(two_lf, four_rt, one_lf, three_up_lf);

        cells[7]  = new Transition(six_rt, three_rt, four_up_lf, two_rt);
        cells[8]  = new Transition(four_up_lf, three_up_rt, three_lf, two_rt);
        cells[9]  = new Transition(three_lf, three_up_rt, two_lf, two_rt);
        cells[10] = new Transition(two_lf, three_up_lf, one_lf, two_rt);
        
        cells[11] = new Transition(six_rt, two_rt, four_up_lf, one_rt);
        cells[12] = new Transition(four_up_lf, two_rt, three_up_mid, one_rt);
        cells[13] = new Transition(three_up_mid, two_rt, one_lf, one_rt);
    }

}
