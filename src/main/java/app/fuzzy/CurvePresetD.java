/*
 * Builds five equal strips from sixteen nodes. Each of the true nodes 0 to 4 sits at 0 and links
 * to a partner five places on at 1.0. The false nodes 10 to 15 step through 0, 0.2 and onward to
 * 1.0 in one chain. As a result, every cell spans the whole true range and one 0.2-wide slice of
 * the false range.
 */
package app.fuzzy;

public class CurvePresetD extends CellSplitView {
    public CurvePresetD() {
        super(5);
        anchors = new CurveNode[16];
        CurveNode[] nodes = new CurveNode[]{
                new CurveNode(0.0f, true), // [0]
                new CurveNode(0.0f, true), // [1]
                new CurveNode(0.0f, true), // [2]
                new CurveNode(0.0f, true), // [3]
                new CurveNode(0.0f, true), // [4]

                new CurveNode(1.0f, true), // [5]
                new CurveNode(1.0f, true), // [6]
                new CurveNode(1.0f, true), // [7]
                new CurveNode(1.0f, true), // [8]
                new CurveNode(1.0f, true), // [9]

                new CurveNode(0.0f, false), // [10]
                new CurveNode(0.2f, false), // [11]
                new CurveNode(0.4f, false), // [12]
                new CurveNode(0.6f, false), // [13]
                new CurveNode(0.8f, false), // [14]
                new CurveNode(1.0f, false) // [15]
        };

        // Each true node shares its bounds with its partner: nodes 0 and 5 both lie between false
        // nodes 10 and 11, nodes 1 and 6 between 11 and 12, and so on up to nodes 4 and 9 between
        // 14 and 15.
        linkRange(nodes[0], nodes[10], nodes[11]);
        addOutgoing(nodes[0], nodes[5]);

        linkRange(nodes[1], nodes[11], nodes[12]);
        addOutgoing(nodes[1], nodes[6]);

        linkRange(nodes[2], nodes[12], nodes[13]);
        addOutgoing(nodes[2], nodes[7]);

        linkRange(nodes[3], nodes[13], nodes[14]);
        addOutgoing(nodes[3], nodes[8]);

        linkRange(nodes[4], nodes[14], nodes[15]);
        addOutgoing(nodes[4], nodes[9]);


        linkRange(nodes[5], nodes[10], nodes[11]);
        addIncoming(nodes[5], nodes[0]);

        linkRange(nodes[6], nodes[11], nodes[12]);
        addIncoming(nodes[6], nodes[1]);


        linkRange(nodes[7], nodes[12], nodes[13]);
        addIncoming(nodes[7], nodes[2]);

        linkRange(nodes[8], nodes[13], nodes[14]);
        addIncoming(nodes[8], nodes[3]);

        linkRange(nodes[9], nodes[14], nodes[15]);
        addIncoming(nodes[9], nodes[4]);

        // The end nodes of the false chain are bounded by true pairs, node 10 by 0 and 5 and node
        // 15 by 4 and 9, while the four inner nodes run from lowBound to highBound.
        linkRange(nodes[10], nodes[0], nodes[5]);
        addOutgoing(nodes[10], nodes[11]);

        linkRange(nodes[11], lowBound, highBound);
        addOutgoing(nodes[11], nodes[12]);
        addIncoming(nodes[11], nodes[10]);

        linkRange(nodes[12], lowBound, highBound);
        addOutgoing(nodes[12], nodes[13]);
        addIncoming(nodes[12], nodes[11]);

        linkRange(nodes[13], lowBound, highBound);
        addOutgoing(nodes[13], nodes[14]);
        addIncoming(nodes[13], nodes[12]);

        linkRange(nodes[14], lowBound, highBound);
        addOutgoing(nodes[14], nodes[15]);
        addIncoming(nodes[14], nodes[13]);

        linkRange(nodes[15], nodes[4], nodes[9]);
        addIncoming(nodes[15], nodes[14]);


        fillAnchors(anchors, new CurveNode[] {nodes[0], nodes[1], nodes[2], nodes[3], nodes[4], nodes[5], nodes[6], nodes[7], nodes[8], nodes[9], nodes[10],
                                                nodes[11], nodes[12], nodes[13], nodes[14], nodes[15] });

        // cells[i] uses false node 10+i, true node i, false node 11+i and true node 5+i. For i = 1
        // that is 11 (0.2), 1 (0), 12 (0.4) and 6 (1.0), a strip from 0.2 to 0.4.
        cells[0] = new Transition(nodes[10], nodes[0], nodes[11], nodes[5]);
        cells[1] = new Transition(nodes[11], nodes[1], nodes[12], nodes[6]);
        cells[2] = new Transition(nodes[12], nodes[2], nodes[13], nodes[7]);
        cells[3] = new Transition(nodes[13], nodes[3], nodes[14], nodes[8]);
        cells[4] = new Transition(nodes[14], nodes[4], nodes[15], nodes[9]);
    }
}
