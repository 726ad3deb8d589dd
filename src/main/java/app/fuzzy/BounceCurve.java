/*
 * Builds a fixed layout of five side-by-side cells by creating sixteen CurveNode objects, linking
 * them, registering them in anchors and wrapping each cell in a Transition. The six true-flag
 * nodes S_0 to S_5 sit at 0, 0.2, 0.4, 0.6, 0.8 and 1, so the cells are equal strips 0.2 wide. The
 * ten false-flag nodes pair one at 0 (R_0 to R_4) with one at 1 (R_5 to R_9) for each strip. Each
 * R node is connected to the two S nodes that bound its cell, and every addNext call is matched by
 * an addPrevious call in the reverse direction.
 */
package app.fuzzy;

/// <summary>
/// Complex curve with 5 cells.
/// </summary>
public class BounceCurve extends CellSplitView
{
    public BounceCurve()
    {
        // The count given to the base constructor equals the five cells assigned at the end, and
        // anchors is sized to the sixteen nodes passed to copyNodes.
        super(5);
        anchors = new CurveNode[16];

        //   --- --- MEMBERS --- ---

        final CurveNode S_0 = new CurveNode(0f, true);
        final CurveNode S_1 = new CurveNode(0.2f, true);
        final CurveNode S_2 = new CurveNode(0.4f, true);
        final CurveNode S_3 = new CurveNode(0.6f, true);
        final CurveNode S_4 = new CurveNode(0.8f, true);
        final CurveNode S_5 = new CurveNode(1f, true);

        final CurveNode R_0 = new CurveNode(0f, false);
        final CurveNode R_1 = new CurveNode(0f, false);
        final CurveNode R_2 = new CurveNode(0f, false);
        final CurveNode R_3 = new CurveNode(0f, false);
        final CurveNode R_4 = new CurveNode(0f, false);
        final CurveNode R_5 = new CurveNode(1f, false);
        final CurveNode R_6 = new CurveNode(1f, false);
        final CurveNode R_7 = new CurveNode(1f, false);
        final CurveNode R_8 = new CurveNode(1f, false);
        final CurveNode R_9 = new CurveNode(1f, false);

        //   --- --- TOPOLOGY --- ---

        connect(S_0, R_0, R_5);
        addNext(S_0, S_1);

        connect(S_1, lowBound, highBound);
        addNext(S_1, S_2);
        addPrevious(S_1, S_0);

        connect(S_2, lowBound, highBound);
        addNext(S_2, S_3);
        addPrevious(S_2, S_1);

        connect(S_3, lowBound, highBound);
        addNext(S_3, S_4);
        addPrevious(S_3, S_2);

        connect(S_4, lowBound, highBound);
        addNext(S_4, S_5);
        addPrevious(S_4, S_3);

        connect(S_5, R_4, R_9);
        addPrevious(S_5, S_4);

        connect(R_0, S_0, S_1);
        addNext(R_0, R_5);

        connect(R_1, S_1, S_2);
        addNext(R_1, R_6);

        connect(R_2, S_2, S_3);
        addNext(R_2, R_7);

        connect(R_3, S_3, S_4);
        addNext(R_3, R_8);

        connect(R_4, S_4, S_5);
        addNext(R_4, R_9);

        connect(R_5, S_0, S_1);
        addPrevious(R_5, R_0);

        connect(R_6, S_1, S_2);
        addPrevious(R_6, R_1);

        connect(R_7, S_2, S_3);
        addPrevious(R_7, R_2);

        connect(R_8, S_3, S_4);
        addPrevious(R_8, R_3);

        connect(R_9, S_4, S_5);
        addPrevious(R_9, R_4);

        copyNodes(anchors, new CurveNode[] {S_0, S_1, S_2, S_3, S_4, S_5, R_0, R_1, R_2, R_3, R_4, R_5, R_6, R_7, R_8, R_9});

        //   --- --- LAYOUT --- ---

        cells[0] = new Transition(R_0, S_0, R_5, S_1);
        cells[1] = new Transition(R_1, S_1, R_6, S_2);
        cells[2] = new Transition(R_2, S_2, R_7, S_3);
        cells[3] = new Transition(R_3, S_3, R_8, S_4);
        cells[4] = new Transition(R_4, S_4, R_9, S_5);
    }
}
