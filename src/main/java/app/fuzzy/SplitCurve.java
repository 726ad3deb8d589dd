/*
 * Builds a four-cell curve from eleven nodes, rt1 to rt5 with the flag set and ot1 to ot6 with it
 * cleared. Three flag-set nodes merge into rt4, which leads on to rt5, while the flag-cleared
 * nodes form two separate chains, ot1 to ot4 and ot5 to ot6. After linking, the nodes go to
 * setNodes with anchors and four Transitions are made.
 */
package app.fuzzy;

public class SplitCurve extends CellSplitView {
    public SplitCurve() {
        super(4);

        anchors = new CurveNode[11];

        CurveNode[] nodes = new CurveNode[11];

        // The root nodes
        CurveNode rt1 = new CurveNode(0f, true);
        CurveNode rt2 = new CurveNode(0f, true);
        CurveNode rt3 = new CurveNode(0f, true);
        CurveNode rt4 = new CurveNode(0.5f, true);
        CurveNode rt5 = new CurveNode(1f, true);

        // The nodes created with the flag cleared.
        CurveNode ot1 = new CurveNode(0f, false);
        CurveNode ot2 = new CurveNode(0.333f, false);
        CurveNode ot3 = new CurveNode(0.666f, false);
        CurveNode ot4 = new CurveNode(1f, false);
        CurveNode ot5 = new CurveNode(0f, false);
        CurveNode ot6 = new CurveNode(1f, false);

        // The links between the nodes
        // The next/previous relationships
        rt1.setControls(ot1, ot2);
        rt1.addNext(rt4);
        rt2.setControls(ot2, ot3);
        rt2.addNext(rt4);
        rt3.setControls(ot3, ot4);
        rt3.addNext(rt4);
        rt4.setControls(CellSplitView.lowBound, CellSplitView.highBound);

        rt4.addNext(rt5);
        rt4.addPrev(rt1, rt2, rt3);
        rt5.setControls(ot5, ot6);
        rt5.addPrev(rt4);

        ot1.setControls(rt1, rt4);
        ot1.addNext(ot2);
        ot2.setControls(CellSplitView.lowBound, rt4);
        ot2.addNext(ot3);
        ot2.addPrev(ot1);
        ot3.setControls(CellSplitView.lowBound, rt4);
        ot3.addNext(ot4);
        ot3.addPrev(ot2);
        ot4.setControls(rt3, rt4);
        ot4.addPrev(ot3);
        // ot5 has no previous node and ot4 no next one, so the second chain is not joined to the
        // first; both of its nodes use rt4 and rt5 as controls.
        ot5.setControls(rt4, rt5);
        ot5.addNext(ot6);
        ot6.setControls(rt4, rt5);
        ot6.addPrev(ot5);

        // Finally, store the nodes.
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
        nodes[10] = ot6;
        setNodes(anchors, nodes);

        // The first three cells all end at rt4; only the last reaches rt5, through ot5 and ot6.
        cells[0] = new Transition(ot1, rt1, ot2, rt4);
        cells[1] = new Transition(ot2, rt2, ot3, rt4);
        cells[2] = new Transition(ot3, rt3, ot4, rt4);
        cells[3] = new Transition(ot5, rt4, ot6, rt5);
    }
}
