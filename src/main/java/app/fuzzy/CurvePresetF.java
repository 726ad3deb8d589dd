/*
 * Builds ten cells from nineteen nodes in three slices along the false positions: 0 to 0.333,
 * 0.333 to 0.666 and 0.666 to 1.0. The first two slices are cut into four steps of 0.25 along the
 * true positions, and the last slice into two steps of 0.5. True node 4 at 0.5 is the only node
 * bounded by lowBound and highBound, so it is the one divider crossing all three slices. Links
 * again run from each node to same-flag nodes at equal or higher positions.
 */
package app.fuzzy;

public class CurvePresetF extends CellSplitView {
    public CurvePresetF() {
        super(10);
        anchors = new CurveNode[19];
        CurveNode[] nodes = new CurveNode[] {
                new CurveNode(0.0f, true), // [0]
                new CurveNode(0.0f, true), // [1]
                new CurveNode(0.0f, true), // [2]
                new CurveNode(0.25f, true), // [3]
                new CurveNode(0.5f, true), // [4]
                new CurveNode(0.75f, true), // [5]
                new CurveNode(1.0f, true), // [6]
                new CurveNode(1.0f, true), // [7]
                new CurveNode(1.0f, true), // [8]

                new CurveNode(0.0f, false), // [9]
                new CurveNode(0.0f, false), // [10]
                new CurveNode(0.0f, false), // [11]
                new CurveNode(0.0f, false), // [12]
                new CurveNode(0.333f, false), // [13]
                new CurveNode(0.333f, false), // [14]
                new CurveNode(0.666f, false), // [15]
                new CurveNode(0.666f, false), // [16]
                new CurveNode(1.0f, false), // [17]
                new CurveNode(1.0f, false) // [18]
        };

        // True nodes 0, 1 and 2 at 0 each sit in one slice, bounded by 9 and 13, 13 and 15, and 15
        // and 17. Nodes 0 and 1 meet at node 3 (0.25), but node 2 links straight to node 4 (0.5),
        // because the last slice has no 0.25 step.
        linkRange(nodes[0], nodes[9], nodes[13]);
        addOutgoing(nodes[0], nodes[3]);

        linkRange(nodes[1], nodes[13], nodes[15]);
        addOutgoing(nodes[1], nodes[3]);

        linkRange(nodes[2], nodes[15], nodes[17]);
        addOutgoing(nodes[2], nodes[4]);

        linkRange(nodes[3], lowBound, nodes[15]);
        addOutgoing(nodes[3], nodes[4]);
        addIncoming(nodes[3], nodes[0], nodes[1]);

        linkRange(nodes[4], lowBound, highBound);
        addOutgoing(nodes[4], nodes[5], nodes[8]);
        addIncoming(nodes[4], nodes[3], nodes[2]);

        // Node 5 (0.75) stops at false node 16, so the 0.75 step covers only the first two slices
        // before splitting into nodes 6 and 7.
        linkRange(nodes[5], lowBound, nodes[16]);
        addOutgoing(nodes[5], nodes[6], nodes[7]);
        addIncoming(nodes[5], nodes[4]);

        linkRange(nodes[6], nodes[12], nodes[14]);
        addIncoming(nodes[6], nodes[5]);

        linkRange(nodes[7], nodes[14], nodes[16]);
        addIncoming(nodes[7], nodes[5]);

        linkRange(nodes[8], nodes[16], nodes[18]);
        addIncoming(nodes[8], nodes[4]);


        linkRange(nodes[9], nodes[0], nodes[3]);
        addOutgoing(nodes[9], nodes[13]);

        linkRange(nodes[10], nodes[3], nodes[4]);
        addOutgoing(nodes[10], nodes[13]);

        linkRange(nodes[11], nodes[4], nodes[5]);
        addOutgoing(nodes[11], nodes[14]);

        linkRange(nodes[12], nodes[5], nodes[6]);
        addOutgoing(nodes[12], nodes[14]);

        // Nodes 13 and 15 run from lowBound up to true node 4, and nodes 14 and 16 from node 4 to
        // highBound, so each inner false divider is split in two at 0.5.
        linkRange(nodes[13], lowBound, nodes[4]);
        addOutgoing(nodes[13], nodes[15]);
        addIncoming(nodes[13], nodes[9], nodes[10]);

        linkRange(nodes[14], nodes[4], highBound);
        addOutgoing(nodes[14], nodes[16]);
        addIncoming(nodes[14], nodes[11], nodes[12]);

        linkRange(nodes[15], lowBound, nodes[4]);
        addOutgoing(nodes[15], nodes[17]);
        addIncoming(nodes[15], nodes[13]);

        linkRange(nodes[16], nodes[4], highBound);
        addOutgoing(nodes[16], nodes[18]);
        addIncoming(nodes[16], nodes[14]);

        linkRange(nodes[17], nodes[2], nodes[4]);
        addIncoming(nodes[17], nodes[15]);

        linkRange(nodes[18], nodes[4], nodes[8]);
        addIncoming(nodes[18], nodes[16]);

        fillAnchors(anchors, new CurveNode[] { nodes[0], nodes[1], nodes[2], nodes[3], nodes[4], nodes[5], nodes[6], nodes[7], nodes[8],
                nodes[9], nodes[10], nodes[11], nodes[12], nodes[13], nodes[14], nodes[15], nodes[16], nodes[17], nodes[18] });

        cells[0] = new Transition(nodes[9], nodes[0], nodes[13], nodes[3]);
        cells[1] = new Transition(nodes[13], nodes[1], nodes[15], nodes[3]);
        cells[2] = new Transition(nodes[10], nodes[3], nodes[13], nodes[4]);
        cells[3] = new Transition(nodes[13], nodes[3], nodes[15], nodes[4]);
        cells[4] = new Transition(nodes[11], nodes[4], nodes[14], nodes[5]);
        cells[5] = new Transition(nodes[14], nodes[4], nodes[16], nodes[5]);
        cells[6] = new Transition(nodes[12], nodes[5], nodes[14], nodes[6]);
        cells[7] = new Transition(nodes[14], nodes[5], nodes[16], nodes[7]);
        // The last slice holds only two cells: false nodes 15 (0.666) to 17 (1.0) against true
        // nodes 2 (0) to 4 (0.5), and false nodes 16 to 18 against true nodes 4 to 8 (1.0).
        cells[8] = new Transition(nodes[15], nodes[2], nodes[17], nodes[4]);
        cells[9] = new Transition(nodes[16], nodes[4], nodes[18], nodes[8]);
    }
}
