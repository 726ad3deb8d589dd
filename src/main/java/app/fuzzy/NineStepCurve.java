/*
 * Builds a nine-cell curve from only ten nodes, five flag-set and five flag-cleared, each group
 * spaced evenly from 0 to 1 in steps of 0.25. The nodes are passed to setNodes first and linked
 * afterwards, each group into a single chain from its first node to its last. The nine Transitions
 * reuse nodes across cells, so a node shared by several cells is the same object in each.
 */
package app.fuzzy;

public class NineStepCurve extends CellSplitView {

    public NineStepCurve() {
        super(9);

        // Ten slots, one per node: indices 0 to 4 take rt1 to rt5 and 5 to 9 take ot1 to ot5.
        anchors = new CurveNode[10];

        CurveNode[] nodes = new CurveNode[10];

        // The root nodes
        CurveNode rt1 = new CurveNode(0f, true);
        CurveNode rt2 = new CurveNode(0.25f, true);
        CurveNode rt3 = new CurveNode(0.5f, true);
        CurveNode rt4 = new CurveNode(0.75f, true);
        CurveNode rt5 = new CurveNode(1f, true);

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
        nodes[5] = ot1;
        nodes[6] = ot2;
        nodes[7] = ot3;
        nodes[8] = ot4;
        nodes[9] = ot5;

        setNodes(anchors, nodes);

        // The links between the nodes
        // The next/previous relationships
        rt1.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt1.addNext(rt2);

        // rt2 and rt4 take other nodes as controls, where the other flag-set nodes use only the
        // view's bounds.
        rt2.setControls(ot3, ot5);
        rt2.addNext(rt3);
        rt2.addPrev(rt1);

        rt3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt3.addNext(rt4);
        rt3.addPrev(rt2);

        rt4.setControls(CellSplitView.lowBound, ot3);
        rt4.addNext(rt5);
        rt4.addPrev(rt3);

        rt5.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        rt5.addPrev(rt4);
        rt5.addPrev(rt4);

        ot1.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot1.addNext(ot2);

        ot2.setControls(rt3, rt4);
        ot2.addNext(ot3);
        ot2.addPrev(ot1);

        ot3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot3.addNext(ot4);
        ot3.addPrev(ot2);

        ot4.setControls(rt1, rt3);
        ot4.addNext(ot5);
        ot4.addPrev(ot3);

        ot5.setControls(CellSplitView.lowBound, CellSplitView.highBound);
        ot5.addPrev(ot4);

        // Create the cells.
        cells[0] = new Transition(ot1, rt1, ot3, rt3);
        cells[1] = new Transition(ot3, rt1, ot4, rt2);
        cells[2] = new Transition(ot4, rt1, ot5, rt2);
        cells[3] = new Transition(ot3, rt2, ot4, rt3);
        cells[4] = new Transition(ot4, rt2, ot5, rt3);
        cells[5] = new Transition(ot1, rt3, ot2, rt4);
        cells[6] = new Transition(ot2, rt3, ot3, rt4);
        cells[7] = new Transition(ot1, rt4, ot3, rt5);
        cells[8] = new Transition(ot3, rt3, ot5, rt5);
    }
}
