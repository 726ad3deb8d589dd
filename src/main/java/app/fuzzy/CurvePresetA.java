/*
 * Builds a fixed set of fourteen cells from seventeen CurveNode objects. Eleven nodes are flagged
 * true and six false, each at a position from 0 to 1. Every node gets a pair of bounding nodes
 * through linkRange and directed links to nodes of its own flag through addOutgoing and
 * addIncoming. Each link runs from a lower position to an equal or higher one. Each Transition
 * then names a cell by four nodes in the order false, true, false, true.
 */
package app.fuzzy;

public class CurvePresetA extends CellSplitView {
    public CurvePresetA() {
        super(14);
        // Sized to the seventeen entries of nodes, while the fourteen passed to super matches the
        // cells filled at the end.
        anchors = new CurveNode[17];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0f, true), // [0]

                new CurveNode(0.2f, true), // [1]
                new CurveNode(0.25f, true), // [2]
                new CurveNode(0.25f, true), // [3]

                new CurveNode(0.4f, true), // [4]
                new CurveNode(0.45f, true), // [5]
                new CurveNode(0.5f, true), // [6]

                new CurveNode(0.7f, true), // [7]
                new CurveNode(0.75f, true), // [8]
                new CurveNode(0.8f, true), // [9]
                new CurveNode(1f, true), // [10]

                new CurveNode(0f, false), // [11]

                new CurveNode(0.15f, false), // [12]
                new CurveNode(0.2f, false), // [13]
                new CurveNode(0.35f, false), // [14]
                new CurveNode(0.65f, false), // [15]
                new CurveNode(1f, false) // [16]
        };
        fillAnchors(anchors, nodes);

        linkRange(nodes[0], lowBound, highBound); // [0]
        // Every addIncoming is mirrored by an addOutgoing on the other node, e.g. nodes 1 to 3
        // each list node 0 as incoming.
        addOutgoing(nodes[0], nodes[1], nodes[2], nodes[3]);

        // The true nodes other than 0 and 10 form three chains, and each chain shares one pair of
        // bounds: 1, 4 and 8 lie between false nodes 14 and 15; 2, 5 and 9 between lowBound and
        // 14; 3, 6 and 7 between 15 and highBound. All three chains start at node 0 and end at
        // node 10, the only true nodes bounded by lowBound and highBound.
        linkRange(nodes[1], nodes[14], nodes[15]); // [1]
        addOutgoing(nodes[1], nodes[4]);
        addIncoming(nodes[1], nodes[0]);

        linkRange(nodes[2], lowBound, nodes[14]); // [2]
        addOutgoing(nodes[2], nodes[5]);
        addIncoming(nodes[2], nodes[0]);

        linkRange(nodes[3], nodes[15], highBound); // [3]
        addOutgoing(nodes[3], nodes[6]);
        addIncoming(nodes[3], nodes[0]);

        linkRange(nodes[4], nodes[14], nodes[15]); // [4]
        addOutgoing(nodes[4], nodes[8]);
        addIncoming(nodes[4], nodes[1]);

        linkRange(nodes[5], lowBound, nodes[14]); // [5]
        addOutgoing(nodes[5], nodes[9]);
        addIncoming(nodes[5], nodes[2]);

        linkRange(nodes[6], nodes[15], highBound); // [6]
        addOutgoing(nodes[6], nodes[7]);
        addIncoming(nodes[6], nodes[3]);

        linkRange(nodes[7], nodes[15], highBound); // [7]
        addOutgoing(nodes[7], nodes[10]);
        addIncoming(nodes[7], nodes[6]);

        linkRange(nodes[8], nodes[14], nodes[15]); // [8]
        addOutgoing(nodes[8], nodes[10]);
        addIncoming(nodes[8], nodes[4]);

        linkRange(nodes[9], lowBound, nodes[14]); // [9]
        addOutgoing(nodes[9], nodes[10]);
        addIncoming(nodes[9], nodes[5]);

        linkRange(nodes[10], lowBound, highBound); // [10]
        addIncoming(nodes[10], nodes[9], nodes[8], nodes[7]);

        // Among the false nodes, 11 fans out to 12 and 13, which rejoin at 14 before 15 and 16.
        // Node 12 is bounded by true nodes 5 and 9, and node 13 by 0 and 2, so each one splits
        // only the cells lying between those true nodes.
        linkRange(nodes[11], lowBound, highBound); // [11]
        addOutgoing(nodes[11], nodes[12], nodes[13]);

        linkRange(nodes[12], nodes[5], nodes[9]); // [12]
        addOutgoing(nodes[12], nodes[14]);
        addIncoming(nodes[12], nodes[11]);

        linkRange(nodes[13], nodes[0], nodes[2]); // [13]
        addOutgoing(nodes[13], nodes[14]);
        addIncoming(nodes[13], nodes[11]);

        linkRange(nodes[14], lowBound, highBound); // [14]
        addOutgoing(nodes[14], nodes[15]);
        addIncoming(nodes[14], nodes[12], nodes[13]);

        linkRange(nodes[15], lowBound, highBound); // [15]
        addOutgoing(nodes[15], nodes[16]);
        addIncoming(nodes[15], nodes[14]);

        linkRange(nodes[16], lowBound, highBound); // [16]
        addIncoming(nodes[16], nodes[15]);

        //////////////
        /// Joints ///
        //////////////
        cells[0] = new Transition(nodes[11], nodes[0], nodes[13], nodes[2]);
        cells[1] = new Transition(nodes[13], nodes[0], nodes[14], nodes[2]);
        // cells[2] is framed by false nodes 14 (0.35) and 15 (0.65) and true nodes 0 (0) and 1
        // (0.2), the same pair 14 and 15 that linkRange gave node 1.
        cells[2] = new Transition(nodes[14], nodes[0], nodes[15], nodes[1]);
        cells[3] = new Transition(nodes[15], nodes[0], nodes[16], nodes[3]);
        cells[4] = new Transition(nodes[11], nodes[2], nodes[14], nodes[5]);
        cells[5] = new Transition(nodes[14], nodes[1], nodes[15], nodes[4]);
        cells[6] = new Transition(nodes[15], nodes[3], nodes[16], nodes[6]);
        // Cells 7 and 8 sit side by side between true nodes 5 (0.45) and 9 (0.8), divided at false
        // node 12 (0.15), which matches node 12's bounds of 5 and 9.
        cells[7] = new Transition(nodes[11], nodes[5], nodes[12], nodes[9]);
        cells[8] = new Transition(nodes[12], nodes[5], nodes[14], nodes[9]);
        cells[9] = new Transition(nodes[14], nodes[4], nodes[15], nodes[8]);
        cells[10] = new Transition(nodes[15], nodes[6], nodes[16], nodes[7]);
        cells[11] = new Transition(nodes[11], nodes[9], nodes[14], nodes[10]);
        cells[12] = new Transition(nodes[14], nodes[8], nodes[15], nodes[10]);
        cells[13] = new Transition(nodes[15], nodes[7], nodes[16], nodes[10]);
    }
}
