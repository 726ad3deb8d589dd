/*
 * Builds a ten-cell layout in three bands bounded by R nodes at 0, 0.333, 0.666 and 1, with two
 * cells in the first band and four in each of the other two. S_4 at 0.5 divides every band. The
 * first band spans S_0 (0) to S_4 and S_4 to S_6 (1) in one cell each, while the other two bands
 * add splits at 0.25 (S_3) and 0.75 (S_5). Each band boundary has one R node below 0.5 and one
 * above it, so R_2 and R_3 share 0.333 and R_4 and R_5 share 0.666.
 */
package app.fuzzy;

/// <summary>
/// Complex curve with 10 cells.
/// </summary>
public class WaveCurve extends CellSplitView
{
    public WaveCurve()
    {
        super(10);
        anchors = new CurveNode[19];

        //   --- --- MEMBERS --- ---

        final CurveNode S_0 = new CurveNode(0f, true);
        // S_0, S_1 and S_2 all sit at 0, one per band, and S_6, S_7 and S_8 sit at 1 in the same
        // way.
        final CurveNode S_1 = new CurveNode(0f, true);
        final CurveNode S_2 = new CurveNode(0f, true);
        final CurveNode S_3 = new CurveNode(0.25f, true);
        final CurveNode S_4 = new CurveNode(0.5f, true);
        final CurveNode S_5 = new CurveNode(0.75f, true);
        final CurveNode S_6 = new CurveNode(1f, true);
        final CurveNode S_7 = new CurveNode(1f, true);
        final CurveNode S_8 = new CurveNode(1f, true);

        final CurveNode R_0 = new CurveNode(0f, false);
        final CurveNode R_1 = new CurveNode(0f, false);
        final CurveNode R_2 = new CurveNode(0.333f, false);
        final CurveNode R_3 = new CurveNode(0.333f, false);
        final CurveNode R_4 = new CurveNode(0.666f, false);
        final CurveNode R_5 = new CurveNode(0.666f, false);
        final CurveNode R_6 = new CurveNode(1f, false);
        final CurveNode R_7 = new CurveNode(1f, false);
        final CurveNode R_8 = new CurveNode(1f, false);
        final CurveNode R_9 = new CurveNode(1f, false);

        //   --- --- TOPOLOGY --- ---

        connect(S_0, R_0, R_2);
        addNext(S_0, S_4);

        connect(S_1, R_2, R_4);
        addNext(S_1, S_3);

        connect(S_2, R_4, R_6);
        addNext(S_2, S_3);

        connect(S_3, R_2, highBound);
        addNext(S_3, S_4);
        addPrevious(S_3, S_1, S_2);

        connect(S_4, lowBound, highBound);
        addNext(S_4, S_5, S_6);
        addPrevious(S_4, S_3, S_0);

        connect(S_5, R_3, highBound);
        addNext(S_5, S_7, S_8);
        addPrevious(S_5, S_4);

        connect(S_6, R_1, R_3);
        addPrevious(S_6, S_4);

        connect(S_7, R_3, R_5);
        addPrevious(S_7, S_5);

        connect(S_8, R_5, R_9);
        addPrevious(S_8, S_5);

        connect(R_0, S_0, S_4);
        addNext(R_0, R_2);

        connect(R_1, S_4, S_6);
        addNext(R_1, R_3);

        // R_2 and R_4 are connected from lowBound to S_4, and R_3 and R_5 from S_4 to highBound,
        // matching the side of 0.5 their cells use.
        connect(R_2, lowBound, S_4);
        addNext(R_2, R_4);
        addPrevious(R_2, R_0);

        connect(R_3, S_4, highBound);
        addNext(R_3, R_5);
        addPrevious(R_3, R_1);

        connect(R_4, lowBound, S_4);
        addNext(R_4, R_6, R_7);
        addPrevious(R_4, R_2);

        connect(R_5, S_4, highBound);
        addNext(R_5, R_8, R_9);
        addPrevious(R_5, R_3);

        connect(R_6, S_2, S_3);
        addPrevious(R_6, R_4);

        connect(R_7, S_3, S_4);
        addPrevious(R_7, R_4);

        connect(R_8, S_4, S_5);
        addPrevious(R_8, R_5);

        connect(R_9, S_5, S_8);
        addPrevious(R_9, R_5);

        copyNodes(anchors, new CurveNode[] {S_0, S_1, S_2, S_3, S_4, S_5, S_6, S_7, S_8, R_0, R_1, R_2, R_3, R_4, R_5, R_6, R_7, R_8, R_9});

        //   --- --- LAYOUT --- ---

        cells[0] = new Transition(R_0, S_0, R_2, S_4);
        cells[1] = new Transition(R_1, S_4, R_3, S_6);
        cells[2] = new Transition(R_2, S_1, R_4, S_3);
        cells[3] = new Transition(R_2, S_3, R_4, S_4);
        cells[4] = new Transition(R_4, S_2, R_6, S_3);
        cells[5] = new Transition(R_4, S_3, R_7, S_4);
        cells[6] = new Transition(R_3, S_4, R_5, S_5);
        cells[7] = new Transition(R_3, S_5, R_5, S_7);
        cells[8] = new Transition(R_5, S_4, R_8, S_5);
        cells[9] = new Transition(R_5, S_5, R_9, S_8);
    }
}
