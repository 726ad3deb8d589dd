/*
 * Builds a twelve-cell curve from eleven nodes: six flag-set ones in steps of roughly one sixth,
 * with none at 0.5, and five flag-cleared ones in quarters. The nodes are passed to setNodes
 * before they are linked, and each group is chained from its first node to its last. Twelve
 * Transitions then cover the grid, reusing nodes heavily between cells.
 */
package app.fuzzy;

public class TwelveStepCurve extends CellSplitView {

    public TwelveStepCurve() {
        super(12);

        // Eleven slots: indices 0 to 5 hold rt1 to rt6 and 6 to 10 hold ot1 to ot5.
        anchors = new CurveNode[11];

        CurveNode[] nodes = new CurveNode[11];

        // The root nodes
        CurveNode rt1 = new CurveNode(0f, true);
        CurveNode rt2 = new CurveNode(0.166f, true);
        CurveNode rt3 = new CurveNode(0.333f, true);
        CurveNode rt4 = new CurveNode(0.666f, true);
        CurveNode rt5 = new CurveNode(0.833f, true);
        CurveNode rt6 = new CurveNode(1f, true);

        // The nodes created with the flag cleared.
        CurveNode ot1 = new CurveNode(0f, false);
        CurveNode ot2 = new CurveNode(0.25f, false);
        CurveNode ot3 = new CurveNode(0.5f, false);
        CurveNode ot4 = new CurveNode(0.75f, false);
        CurveNode ot5 = new CurveNode(1f, false);

        // Store the nodes before linking them.
        nodes[0] = rt1;
        nodes[1] = rt2;
        nodes[2] = rt3;
        nodes[3] = rt4;
        nodes[4] = rt5;
        nodes[5] = rt6;
        nodes[6] = ot1;
        nodes[7] = ot2;
        nodes[8] = ot3;
        nodes[9] = ot4;
        nodes[10] = ot5;
        setNodes(anchors, nodes);

        // The links between the nodes
        // The next/previous relationships
        rt1.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt1.addNext(rt2);
        rt2.setControls(ot3, CellSplitView.highBound);
        rt2.addNext(rt3);
        rt2.addPrev(rt1);
        rt3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt3.addNext(rt4);
        rt3.addPrev(rt2);
        rt4.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt4.addNext(rt5);
        rt4.addPrev(rt3);
        rt5.setControls(CellSplitView.lowBound, ot3);
        rt5.addNext(rt6);
        rt5.addPrev(rt4);
        rt6.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt6.addPrev(rt5);
        ot1.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot1.addNext(ot2);
        ot2.setControls(rt1, rt4);
        ot2.addNext(ot3);
        ot2.addPrev(ot1);
        ot3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot3.addNext(ot4);
        ot3.addPrev(ot2);
        ot4.setControls(rt3, CellSplitView.highBound);
        ot4.addNext(ot5);
        ot4.addPrev(ot3);
        ot5.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot5.addPrev(ot4);

        // Create the cells.
        cells[0] = new Transition(ot1, rt1, ot2, rt3);
        cells[1] = new Transition(ot2, rt1, ot3, rt3);
        cells[2] = new Transition(ot3, rt1, ot5, rt2);
        cells[3] = new Transition(ot3, rt2, ot5, rt3);
        cells[4] = new Transition(ot1, rt3, ot2, rt4);
        cells[5] = new Transition(ot2, rt3, ot3, rt4);
        cells[6] = new Transition(ot3, rt3, ot4, rt4);
        cells[7] = new Transition(ot4, rt3, ot5, rt4);
        // rt4 appears in seven cells, 4 to 8, 10 and 11; from cell 4 onward only cell 9 goes
        // without it, spanning rt5 to rt6.
        cells[8] = new Transition(ot1, rt4, ot3, rt5);
        cells[9] = new Transition(ot1, rt5, ot3, rt6);
        cells[10] = new Transition(ot3, rt4, ot4, rt6);
        cells[11] = new Transition(ot4, rt4, ot5, rt6);
    }
}
