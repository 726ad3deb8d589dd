/*
 * Builds five cells from twelve nodes, six flagged true and six false. Each group holds two nodes
 * at 0, one at 0.333, one at 0.666 and two at 1.0. The links form two chains per flag that cross
 * once: 0→2→4 and 1→3→5 joined by 2→3, and 7→8→11 and 6→9→10 joined by 8→9. Every node is bounded
 * by nodes of the other flag, lowBound or highBound.
 */
package app.fuzzy;

public class CurvePresetC extends CellSplitView {
    public CurvePresetC() {
        super(5);
        anchors = new CurveNode[12];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true), // [0]
                new CurveNode(0.0f, true), // [1]
                new CurveNode(0.333f, true), // [2]
                new CurveNode(0.666f, true), // [3]
                new CurveNode(1.0f, true), // [4]
                new CurveNode(1.0f, true), // [5]

                new CurveNode(0.0f, false), // [6]
                new CurveNode(0.0f, false), // [7]
                new CurveNode(0.333f, false), // [8]
                new CurveNode(0.666f, false), // [9]
                new CurveNode(1.0f, false), // [10]
                new CurveNode(1.0f, false)// [11]
        };

        linkRange(nodes[0], nodes[6], nodes[9]);
        addOutgoing(nodes[0], nodes[2]);

        linkRange(nodes[1], nodes[9], nodes[10]);
        addOutgoing(nodes[1], nodes[3]);

        linkRange(nodes[2], lowBound, nodes[9]);
        // Node 2 feeds both node 4 and node 3 of the other chain, so node 3 lists two incoming
        // nodes, 2 and 1.
        addOutgoing(nodes[2], nodes[3], nodes[4]);
        addIncoming(nodes[2], nodes[0]);

        linkRange(nodes[3], nodes[8], highBound);
        addOutgoing(nodes[3], nodes[5]);
        addIncoming(nodes[3], nodes[2], nodes[1]);

        linkRange(nodes[4], nodes[7], nodes[8]);
        addIncoming(nodes[4], nodes[2]);

        linkRange(nodes[5], nodes[8], nodes[11]);
        addIncoming(nodes[5], nodes[3]);

        linkRange(nodes[6], nodes[0], nodes[2]);
        addOutgoing(nodes[6], nodes[9]);

        linkRange(nodes[7], nodes[2], nodes[4]);
        addOutgoing(nodes[7], nodes[8]);

        linkRange(nodes[8], nodes[2], highBound);
        addOutgoing(nodes[8], nodes[9], nodes[11]);
        addIncoming(nodes[8], nodes[7]);

        linkRange(nodes[9], lowBound, nodes[3]);
        addOutgoing(nodes[9], nodes[10]);
        addIncoming(nodes[9], nodes[8], nodes[6]);

        linkRange(nodes[10], nodes[1], nodes[3]);
        addIncoming(nodes[10], nodes[9]);

        linkRange(nodes[11], nodes[3], nodes[5]);
        addIncoming(nodes[11], nodes[8]);

        // Unlike CurvePresetA, the nodes reach fillAnchors only after every link and bound is set,
        // listed in the same order as nodes.
        fillAnchors(anchors, new CurveNode[]{
                nodes[0], nodes[1], nodes[2], nodes[3], nodes[4], nodes[5],
                nodes[6], nodes[7], nodes[8], nodes[9], nodes[10], nodes[11]
        });

        cells[0] = new Transition(nodes[6], nodes[0], nodes[9], nodes[2]);
        cells[1] = new Transition(nodes[9], nodes[1], nodes[10], nodes[3]);
        cells[2] = new Transition(nodes[7], nodes[2], nodes[8], nodes[4]);
        // The middle cell is framed by false nodes 8 (0.333) and 9 (0.666) and true nodes 2
        // (0.333) and 3 (0.666).
        cells[3] = new Transition(nodes[8], nodes[2], nodes[9], nodes[3]);
        cells[4] = new Transition(nodes[8], nodes[3], nodes[11], nodes[5]);
    }
}
