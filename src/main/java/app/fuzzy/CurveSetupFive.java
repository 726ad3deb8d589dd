/*
 * Builds a fixed graph of twelve CurveNodes for a five-cell split view: five horizontal nodes,
 * whose values are compared against y, and seven vertical ones, compared against x. The
 * constructor first creates the nodes at starting values between 0 and 1. It then gives each node
 * a bounding pair on the other axis and its lower and upper neighbors on its own axis, passes all
 * nodes to setAnchorNodes, and last builds the five Transition cells from them. Neighbor links are
 * entered from both sides, so when one node lists another as upper neighbor, that node lists it
 * back as lower.
 */
package app.fuzzy;

/**
*   
*   The CurveSetupFive class defines the node setup for a cell split view with 5 cells.
*/
public class CurveSetupFive
extends CellSplitView
{
    public CurveSetupFive()
    {
        super(5);

        /* | | | anchor Nodes| | | <init> */
        anchors = new CurveNode[12];
        // Twelve slots, filled at indices 0 to 11 below; the length must match the number of nodes
        // assigned.
        CurveNode[] anchorNodes = new CurveNode[12];

        /* | | | local Nodes | | | <init> */
        CurveNode link = new CurveNode(0f, true);
        CurveNode state_1_axisLink = new CurveNode(0.333f, true);
            // With the default size 0.01, CurveNode.setValue keeps a node 0.075 + 0.015 = 0.09
            // clear of its neighbors, so state_1_axisLink could not drop below 0 + 0.09 if this
            // list becomes its lowerNeighbors.
            CurveNode[] lowerNeighbors_1 = new CurveNode[]{link};
            CurveNode[] uppperNeighbors_1 = new CurveNode[]{state_1_axisLink};

        CurveNode state_2_axisLink = new CurveNode(0.666f, true);
        // state_3_axisLink and state_4_axisLink start at the same value but are separate objects,
        // each with its own bounds and lower neighbor, so the tops of cells 3 and 4 are held by
        // different nodes.
        CurveNode state_3_axisLink = new CurveNode(1.0f, true);
        CurveNode state_4_axisLink = new CurveNode(1.0f, true);

        // state_1, state_2 and state_3 all start at 0 but each is bounded by a different pair of
        // horizontal nodes, so each edges a different band.
        CurveNode state_1 = new CurveNode(0f, false);
        CurveNode state_2 = new CurveNode(0f, false);
        CurveNode state_3 = new CurveNode(0f, false);
        CurveNode state_4 = new CurveNode(0.5f, false);
        CurveNode state_5 = new CurveNode(1f, false);
        CurveNode link_2 = new CurveNode(1f, false);
        CurveNode link_3 = new CurveNode(1f, false);

        /* | | | local topology || | | <config> */
        setBounds(link, state_1, state_5);
        setUpperNeighbors(link, uppperNeighbors_1);

        setBounds(state_1_axisLink, lowBound, highBound);
        setLowerNeighbors(state_1_axisLink, lowerNeighbors_1);
        setUpperNeighbors(state_1_axisLink, state_2_axisLink);


        setBounds(state_2_axisLink, lowBound, highBound);
        setLowerNeighbors(state_2_axisLink, new CurveNode[]{state_1_axisLink});
        // With two upper neighbors, setValue would take the smaller value, 1.0, less 0.09, giving
        // a ceiling of 0.91.
        setUpperNeighbors(state_2_axisLink, state_3_axisLink, state_4_axisLink);

        setBounds(state_3_axisLink, state_3, state_4);
        setLowerNeighbors(state_3_axisLink, state_2_axisLink);

        setBounds(state_4_axisLink, state_4, link_3);
        setLowerNeighbors(state_4_axisLink, new CurveNode[]{state_2_axisLink});

        setBounds(state_1, link, state_1_axisLink);
        setUpperNeighbors(state_1, state_5);

        setBounds(state_2, state_1_axisLink, state_2_axisLink);
        setUpperNeighbors(state_2, state_4);

        setBounds(state_3, state_2_axisLink, state_3_axisLink);
        setUpperNeighbors(state_3, state_4);

        // state_4 is the x split shared by cells 1 to 4; its bounds start at state_1_axisLink,
        // above the band held by cell 0.
        setBounds(state_4, state_1_axisLink, highBound);
        setUpperNeighbors(state_4, link_2, link_3);
        setLowerNeighbors(state_4, state_2, state_3);

        setBounds(state_5, link, state_1_axisLink);
        setLowerNeighbors(state_5, state_1);

        setBounds(link_2, state_1_axisLink, state_2_axisLink);
        setLowerNeighbors(link_2, state_4);

        setBounds(link_3, state_2_axisLink, state_4_axisLink);
        setLowerNeighbors(link_3, state_4);

        /* | | | anchor config || | | <setup> */
        anchorNodes[0] = link;
        anchorNodes[1] = state_1_axisLink;
        anchorNodes[2] = state_2_axisLink;
        anchorNodes[3] = state_3_axisLink;
        anchorNodes[4] = state_4_axisLink;
        anchorNodes[5] = state_1;
        anchorNodes[6] = state_2;
        anchorNodes[7] = state_3;
        anchorNodes[8] = state_4;
        anchorNodes[9] = state_5;
        anchorNodes[10] = link_2;
        anchorNodes[11] = link_3;
        setAnchorNodes(anchors, anchorNodes);

        /* | | | cell initialization || | | <init> */
        cells[0] = new Transition(state_1, link, state_5, state_1_axisLink);
        cells[1] = new Transition(state_2, state_1_axisLink, state_4, state_2_axisLink);
        cells[2] = new Transition(state_4, state_1_axisLink, link_2, state_2_axisLink);
        cells[3] = new Transition(state_3, state_2_axisLink, state_4, state_3_axisLink);
        cells[4] = new Transition(state_4, state_2_axisLink, link_3, state_4_axisLink);

    }
}
