/*
 * Builds a seven-cell layout split at the shared node R_4 (value 0.5), with four cells between the
 * R nodes at 0 and R_4 and three between R_4 and the R nodes at 1. The lower part runs along S_0,
 * S_2, S_4, S_6 and S_7 (0, 0.25, 0.5, 0.75, 1), and the upper part along S_1, S_3, S_5 and S_8
 * (0, 0.333, 0.666, 1), so the two parts are cut into strips of different widths. Nodes are
 * created, connected, chained with paired addNext and addPrevious calls, copied into anchors and
 * then grouped into Transition cells.
 */
package app.fuzzy;

/// <summary>
/// Complex curve with 7 cells.
/// </summary>
public class SpikeCurve extends CellSplitView
{
    public SpikeCurve()
    {
        super(7);
        anchors = new CurveNode[17];

        //   --- --- MEMBERS --- ---

        final CurveNode S_0 = new CurveNode(0f, true);
        final CurveNode S_1 = new CurveNode(0f, true);
        final CurveNode S_2 = new CurveNode(0.25f, true);
        final CurveNode S_3 = new CurveNode(0.333f, true);
        final CurveNode S_4 = new CurveNode(0.5f, true);
        final CurveNode S_5 = new CurveNode(0.666f, true);
        final CurveNode S_6 = new CurveNode(0.75f, true);
        final CurveNode S_7 = new CurveNode(1f, true);
        final CurveNode S_8 = new CurveNode(1f, true);

        final CurveNode R_0 = new CurveNode(0f, false);
        final CurveNode R_1 = new CurveNode(0f, false);
        final CurveNode R_2 = new CurveNode(0f, false);
        final CurveNode R_3 = new CurveNode(0f, false);
        final CurveNode R_4 = new CurveNode(0.5f, false);
        final CurveNode R_5 = new CurveNode(1f, false);
        final CurveNode R_6 = new CurveNode(1f, false);
        final CurveNode R_7 = new CurveNode(1f, false);

        //   --- --- TOPOLOGY --- ---

        connect(S_0, R_0, R_4);
        addNext(S_0, S_2);

        connect(S_1, R_4, R_5);
        addNext(S_1, S_3);

        // The lower S nodes are connected from lowBound up to R_4, and S_3 and S_5 from R_4 up to
        // highBound, matching the side of R_4 their cells use.
        connect(S_2, lowBound, R_4);
        addNext(S_2, S_4);
        addPrevious(S_2, S_0);

        connect(S_3, R_4, highBound);
        addNext(S_3, S_5);
        addPrevious(S_3, S_1);

        connect(S_4, lowBound, R_4);
        addNext(S_4, S_6);
        addPrevious(S_4, S_2);

        connect(S_5, R_4, highBound);
        addNext(S_5, S_8);
        addPrevious(S_5, S_3);

        connect(S_6, lowBound, R_4);
        addNext(S_6, S_7);
        addPrevious(S_6, S_4);

        connect(S_7, R_3, R_4);
        addPrevious(S_7, S_6);

        connect(S_8, R_4, R_7);
        addPrevious(S_8, S_5);

        connect(R_0, S_0, S_2);
        addNext(R_0, R_4);

        connect(R_1, S_2, S_4);
        addNext(R_1, R_4);

        connect(R_2, S_4, S_6);
        addNext(R_2, R_4);

        connect(R_3, S_6, S_7);
        addNext(R_3, R_4);

        // R_4 is the only R node connected to lowBound and highBound; it is the next node of all
        // four lower R nodes and the previous node of all three upper ones.
        connect(R_4, lowBound, highBound);
        addNext(R_4, R_5, R_6, R_7);
        addPrevious(R_4, R_0, R_1, R_2, R_3);

        connect(R_5, S_1, S_3);
        addPrevious(R_5, R_4);

        connect(R_6, S_3, S_5);
        addPrevious(R_6, R_4);

        connect(R_7, S_5, S_8);
        addPrevious(R_7, R_4);

        copyNodes(anchors, new CurveNode[] {S_0, S_1, S_2, S_3, S_4, S_5, S_6, S_7, S_8, R_0, R_1, R_2, R_3, R_4, R_5, R_6, R_7});

        //   --- --- LAYOUT --- ---

        cells[0] = new Transition(R_0, S_0, R_4, S_2);
        cells[1] = new Transition(R_1, S_2, R_4, S_4);
        cells[2] = new Transition(R_2, S_4, R_4, S_6);
        cells[3] = new Transition(R_3, S_6, R_4, S_7);
        cells[4] = new Transition(R_4, S_1, R_5, S_3);
        cells[5] = new Transition(R_4, S_3, R_6, S_5);
        cells[6] = new Transition(R_4, S_5, R_7, S_8);
    }
}
