/*
 * Builds seven cells from seventeen nodes in three bands along the true positions: 0 to 0.25, 0.25
 * to 0.5 and 0.5 to 1.0. True nodes 3 and 4 are bounded only by lowBound and highBound and divide
 * the bands. False nodes split the bands into three, two and two cells. The false nodes form three
 * separate chains, 7→10→13→14, 8→11→15 and 9→12→16, one starting in each band, and each chain ends
 * at 1.0.
 */
package app.fuzzy;

public class CurvePresetE extends CellSplitView {
    public CurvePresetE() {
        super(7);
        anchors = new CurveNode[17];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true), // [0]
                new CurveNode(0.0f, true), // [1]
                new CurveNode(0.0f, true), // [2]
                new CurveNode(0.25f, true), // [3]
                new CurveNode(0.5f, true), // [4]
                new CurveNode(1.0f, true), // [5]
                new CurveNode(1.0f, true), // [6]

                new CurveNode(0.0f, false), // [7]
                new CurveNode(0.0f, false), // [8]
                new CurveNode(0.0f, false), // [9]
                new CurveNode(0.333f, false), // [10]
                new CurveNode(0.5f, false), // [11]
                new CurveNode(0.5f, false), // [12]
                new CurveNode(0.666f, false), // [13]
                new CurveNode(1.0f, false), // [14]
                new CurveNode(1.0f, false), // [15]
                new CurveNode(1.0f, false) // [16]
        };

        // The first band has three true nodes at 0, side by side between false nodes 7, 10, 13 and
        // 14, and all three feed node 3.
        linkRange(nodes[0], nodes[7], nodes[10]);
        addOutgoing(nodes[0], nodes[3]);

        linkRange(nodes[1], nodes[10], nodes[13]);
        addOutgoing(nodes[1], nodes[3]);

        linkRange(nodes[2], nodes[13], nodes[14]);
        addOutgoing(nodes[2], nodes[3]);

        // Node 3 gathers the three links from the first band, and node 4 splits into nodes 5 and 6
        // for the last band.
        linkRange(nodes[3], lowBound, highBound);
        addOutgoing(nodes[3], nodes[4]);
        addIncoming(nodes[3], nodes[0], nodes[1], nodes[2]);

        linkRange(nodes[4], lowBound, highBound);
        addOutgoing(nodes[4], nodes[5], nodes[6]);
        addIncoming(nodes[4], nodes[3]);

        linkRange(nodes[5], nodes[9], nodes[12]);
        addIncoming(nodes[5], nodes[4]);

        linkRange(nodes[6], nodes[12], nodes[16]);
        addIncoming(nodes[6], nodes[4]);


        // Nodes 7, 8 and 9 all sit at 0 but are bounded by successive true pairs, 0 and 3, 3 and
        // 4, then 4 and 5, so each starts a chain in its own band.
        linkRange(nodes[7], nodes[0], nodes[3]);
        addOutgoing(nodes[7], nodes[10]);

        linkRange(nodes[8], nodes[3], nodes[4]);
        addOutgoing(nodes[8], nodes[11]);

        linkRange(nodes[9], nodes[4], nodes[5]);
        addOutgoing(nodes[9], nodes[12]);

        linkRange(nodes[10], lowBound, nodes[3]);
        addOutgoing(nodes[10], nodes[13]);
        addIncoming(nodes[10], nodes[7]);

        linkRange(nodes[11], nodes[3], nodes[4]);
        addOutgoing(nodes[11], nodes[15]);
        addIncoming(nodes[11], nodes[8]);

        linkRange(nodes[12], nodes[4], highBound);
        addOutgoing(nodes[12], nodes[16]);
        addIncoming(nodes[12], nodes[9]);

        linkRange(nodes[13], lowBound, nodes[3]);
        addOutgoing(nodes[13], nodes[14]);
        addIncoming(nodes[13], nodes[10]);

        linkRange(nodes[14], nodes[2], nodes[3]);
        addIncoming(nodes[14], nodes[13]);

        linkRange(nodes[15], nodes[3], nodes[4]);
        addIncoming(nodes[15], nodes[11]);

        linkRange(nodes[16], nodes[4], nodes[6]);
        addIncoming(nodes[16], nodes[12]);


        fillAnchors(anchors, new CurveNode[] { nodes[0], nodes[1], nodes[2], nodes[3], nodes[4], nodes[5], nodes[6],
                nodes[7], nodes[8], nodes[9], nodes[10], nodes[11], nodes[12], nodes[13], nodes[14], nodes[15], nodes[16] });

        // Cell 0 spans false nodes 7 (0) to 10 (0.333) and true nodes 0 (0) to 3 (0.25); cells 1
        // and 2 continue that band to 0.666 and 1.0.
        cells[0] = new Transition(nodes[7], nodes[0], nodes[10], nodes[3]);
        cells[1] = new Transition(nodes[10], nodes[1], nodes[13], nodes[3]);
        cells[2] = new Transition(nodes[13], nodes[2], nodes[14], nodes[3]);

        cells[3] = new Transition(nodes[8], nodes[3], nodes[11], nodes[4]);
        cells[4] = new Transition(nodes[11], nodes[3], nodes[15], nodes[4]);

        cells[5] = new Transition(nodes[9], nodes[4], nodes[12], nodes[5]);
        cells[6] = new Transition(nodes[12], nodes[4], nodes[16], nodes[6]);
    }
}
