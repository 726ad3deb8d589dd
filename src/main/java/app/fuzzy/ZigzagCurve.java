/*
 * Builds a fourteen-cell layout from eleven S nodes and six R nodes. The R values 0, 0.2, 0.6 and
 * 1 form three rows, and each row has its own chain of S nodes. The first row uses S_0, S_3, S_5,
 * S_8 and S_10 (0, 0.28, 0.52, 0.76, 1), while the other two use S_2, S_4, S_7, S_10 and S_2, S_6,
 * S_9, S_10, so the row boundaries are offset against each other. Between S_0 and S_2 (0 to 0.25),
 * the span from 0.2 to 1 is instead split by R_2 at 0.45 and R_4 at 0.7, and the R_4 to R_5 piece
 * is split again by S_1 at 0.125.
 */
package app.fuzzy;

/// <summary>
/// Complex curve with 14 cells.
/// </summary>
public class ZigzagCurve extends CellSplitView
{
    public ZigzagCurve()
    {
        super(14);
        anchors = new CurveNode[17];

        //   --- --- MEMBERS --- ---

        final CurveNode S_0 = new CurveNode(0f, true);
        final CurveNode S_1 = new CurveNode(0.125f, true);
        final CurveNode S_2 = new CurveNode(0.25f, true);
        final CurveNode S_3 = new CurveNode(0.28f, true);
        final CurveNode S_4 = new CurveNode(0.45f, true);
        final CurveNode S_5 = new CurveNode(0.52f, true);
        final CurveNode S_6 = new CurveNode(0.55f, true);
        final CurveNode S_7 = new CurveNode(0.65f, true);
        final CurveNode S_8 = new CurveNode(0.76f, true);
        final CurveNode S_9 = new CurveNode(0.775f, true);
        final CurveNode S_10 = new CurveNode(1.0f, true);

        final CurveNode R_0 = new CurveNode(0f, false);
        final CurveNode R_1 = new CurveNode(0.2f, false);
        final CurveNode R_2 = new CurveNode(0.45f, false);
        final CurveNode R_3 = new CurveNode(0.6f, false);
        final CurveNode R_4 = new CurveNode(0.7f, false);
        final CurveNode R_5 = new CurveNode(1f, false);

        copyNodes(anchors, new CurveNode[] {S_0, S_1, S_2, S_3, S_4, S_5, S_6, S_7, S_8, S_9, S_10, R_0, R_1, R_2, R_3, R_4, R_5});

        //   --- --- TOPOLOGY --- ---

        connect(S_0, lowBound, highBound);
        addNext(S_0, S_1, S_3);

        // Each S node is connected to the pair of R nodes or bounds that its cells span; S_1
        // divides only the R_4 to R_5 piece, so it takes R_4 and highBound.
        connect(S_1, R_4, highBound);
        addNext(S_1, S_2);
        addPrevious(S_1, S_0);

        connect(S_2, R_1, highBound);
        addNext(S_2, S_4, S_6);
        addPrevious(S_2, S_1);

        connect(S_3, lowBound, R_1);
        addNext(S_3, S_5);
        addPrevious(S_3, S_0);

        connect(S_4, R_1, R_3);
        addNext(S_4, S_7);
        addPrevious(S_4, S_2);

        connect(S_5, lowBound, R_1);
        addNext(S_5, S_8);
        addPrevious(S_5, S_3);

        connect(S_6, R_3, highBound);
        addNext(S_6, S_9);
        addPrevious(S_6, S_2);

        connect(S_7, R_1, R_3);
        addNext(S_7, S_10);
        addPrevious(S_7, S_4);

        connect(S_8, lowBound, R_1);
        addNext(S_8, S_10);
        addPrevious(S_8, S_5);

        connect(S_9, R_3, highBound);
        addNext(S_9, S_10);
        addPrevious(S_9, S_6);

        connect(S_10, lowBound, highBound);
        addPrevious(S_10, S_8, S_7, S_9);

        connect(R_0, lowBound, highBound);
        addNext(R_0, R_1);

        connect(R_1, lowBound, highBound);
        addNext(R_1, R_2, R_3);
        addPrevious(R_1, R_0);

        // R_2 and R_4 are connected to S_0 and S_2 because they divide only the cells before 0.25,
        // while R_3 continues from S_2 to S_10.
        connect(R_2, S_0, S_2);
        addNext(R_2, R_4);
        addPrevious(R_2, R_1);

        connect(R_3, S_2, S_10);
        addNext(R_3, R_5);
        addPrevious(R_3, R_1);

        connect(R_4, S_0, S_2);
        addNext(R_4, R_5);
        addPrevious(R_4, R_2);

        connect(R_5, lowBound, highBound);
        addPrevious(R_5, R_3, R_4);

        //   --- --- LAYOUT --- ---

        cells[0] = new Transition(R_0, S_0, R_1, S_3);
        cells[1] = new Transition(R_1, S_0, R_2, S_2);
        cells[2] = new Transition(R_2, S_0, R_4, S_2);
        cells[3] = new Transition(R_4, S_0, R_5, S_1);
        cells[4] = new Transition(R_4, S_1, R_5, S_2);

        cells[5] = new Transition(R_0, S_3, R_1, S_5);
        cells[6] = new Transition(R_1, S_2, R_3, S_4);
        cells[7] = new Transition(R_3, S_2, R_5, S_6);

        cells[8] = new Transition(R_0, S_5, R_1, S_8);
        cells[9] = new Transition(R_1, S_4, R_3, S_7);
        cells[10] = new Transition(R_3, S_6, R_5, S_9);

        cells[11] = new Transition(R_0, S_8, R_1, S_10);
        cells[12] = new Transition(R_1, S_7, R_3, S_10);
        cells[13] = new Transition(R_3, S_9, R_5, S_10);
    }
}
