/*
 * Builds a fixed graph of fourteen CurveNodes, seven horizontal and seven vertical, for a six-cell
 * split view. It creates the nodes, sets their bounds and neighbors, passes them to
 * setAnchorNodes, then builds the Transition cells. By starting values, cell 0 is a block covering
 * x and y from 0 to 0.666. Right of state_3 at 0.666, a column is split at y 0.333 and 0.666 into
 * cells 1 to 3, and above state_2_axisLink at 0.666, a row is split at x 0.333 into cells 4 and 5.
 * state_3 and state_2_axisLink are the two shared dividers, which is why each lists several
 * neighbors on its far side.
 */
package app.fuzzy;

/**
*   
*   The CurveSetupSix class defines the node setup for a cell split view with 6 cells.
*/
public class CurveSetupSix
extends CellSplitView
{
    public CurveSetupSix()
    {
        super(6);

        /* | | | anchor Nodes| | | <init> */
        anchors = new CurveNode[14];
        CurveNode[] anchorNodes = new CurveNode[14];

        /* | | | local Nodes | | | <init> */
        CurveNode link = new CurveNode(0f, true);

        // state_0_axisLink starts at 0 like link but is bounded by state_3 and state_4, so it is
        // the floor of the right column only.
        CurveNode state_0_axisLink = new CurveNode(0f, true);
            CurveNode[] bottomLeft_1 = new CurveNode[]{state_0_axisLink};

        CurveNode state_1_axisLink = new CurveNode(0.333f, true);
            CurveNode[] topRight_2 = new CurveNode[]{state_1_axisLink};

        CurveNode state_2_axisLink = new CurveNode(0.666f, true);
            CurveNode[] topRight_1 = new CurveNode[]{state_2_axisLink};
        
        CurveNode state_3_axisLink = new CurveNode(1f, true);
        CurveNode state_4_axisLink = new CurveNode(1f, true);
        CurveNode state_5_axisLink = new CurveNode(1f, true);

        CurveNode state_0 = new CurveNode(0f, false);
        CurveNode state_1 = new CurveNode(0f, false);
        CurveNode state_2 = new CurveNode(0.333f, false);
        CurveNode state_3 = new CurveNode(0.666f, false);
        CurveNode state_4 = new CurveNode(1.0f, false);
        CurveNode state_5 = new CurveNode(1.0f, false);
        CurveNode link_2 = new CurveNode(1.0f, false);

        /* | | | local topology || | | <config> */

        /* | | axis nodes || | | <topology> */
        setBounds(link, state_0, state_3);
        setUpperNeighbors(link, topRight_1);
        
        setBounds(state_0_axisLink, state_3, state_4);
        setUpperNeighbors(state_0_axisLink, topRight_2);
        
        setBounds(state_1_axisLink, state_3, highBound);
        setUpperNeighbors(state_1_axisLink, state_2_axisLink);
        setLowerNeighbors(state_1_axisLink, bottomLeft_1);
        
        setBounds(state_2_axisLink, lowBound, highBound);
        setUpperNeighbors(state_2_axisLink, state_3_axisLink, state_4_axisLink, state_5_axisLink);
        // With lower neighbors at 0.333 and 0, setValue would take the larger, so state_2_axisLink
        // stays within 0.333 + 0.09 = 0.423 and 1 - 0.09 = 0.91.
        setLowerNeighbors(state_2_axisLink, state_1_axisLink, link);

        // The three top-edge nodes all start at 1, but each is bounded by a different pair of
        // vertical nodes, so each spans only its own cell's x range.
        setBounds(state_3_axisLink, state_1, state_2);
        setLowerNeighbors(state_3_axisLink, state_2_axisLink);
        
        setBounds(state_4_axisLink, state_2, state_3);
        setLowerNeighbors(state_4_axisLink, state_2_axisLink);
        
        setBounds(state_5_axisLink, state_3, link_2);
        setLowerNeighbors(state_5_axisLink, state_2_axisLink);

        /* | interstitial nodes || | | <topology> */
        setBounds(state_0, link, state_2_axisLink);
        setUpperNeighbors(state_0, state_3);

        setBounds(state_1, state_2_axisLink, state_3_axisLink);
        setUpperNeighbors(state_1, state_2);

        // state_2 starts at 0.333; with state_1 at 0 below and state_3 at 0.666 above, setValue
        // would keep it within 0.09 and 0.576.
        setBounds(state_2, state_2_axisLink, highBound);
        setUpperNeighbors(state_2, state_3);
        setLowerNeighbors(state_2, state_1);

        setBounds(state_3, lowBound, highBound);
        setUpperNeighbors(state_3, state_4, state_5, link_2);
        // state_3 mirrors state_2_axisLink on the other axis: lower neighbors at 0.333 and 0 give
        // it a floor of 0.423, and its three upper neighbors at 1 give a ceiling of 0.91.
        setLowerNeighbors(state_3, state_2, state_0);

        setBounds(state_4, state_0_axisLink, state_1_axisLink);
        setLowerNeighbors(state_4, state_3);

        setBounds(state_5, state_1_axisLink, state_2_axisLink);
        setLowerNeighbors(state_5, state_3);

        /* | state neighbors || | | <topology> */
        setBounds(link_2, state_2_axisLink, state_5_axisLink);
        setLowerNeighbors(link_2, state_3);

        /* | | | anchor config || | | <setup> */
        anchorNodes[0] = link;

        anchorNodes[1] = state_0_axisLink;
        anchorNodes[2] = state_1_axisLink;
        anchorNodes[3] = state_2_axisLink;
        anchorNodes[4] = state_3_axisLink;
        anchorNodes[5] = state_4_axisLink;
        anchorNodes[6] = state_5_axisLink;
        
        anchorNodes[7] = state_0;
        anchorNodes[8] = state_1;
        anchorNodes[9] = state_2;
        anchorNodes[10] = state_3;
        anchorNodes[11] = state_4;
        anchorNodes[12] = state_5;
        anchorNodes[13] = link_2;
        setAnchorNodes(anchors, anchorNodes);

        /* | | | cell initialization || | | <init> */
        cells[0] = new Transition(state_0, link, state_3, state_2_axisLink);
        cells[1] = new Transition(state_3, state_0_axisLink, state_4, state_1_axisLink);
        cells[2] = new Transition(state_3, state_1_axisLink, state_5, state_2_axisLink);
        cells[3] = new Transition(state_3, state_2_axisLink, link_2, state_5_axisLink);
        // Cells 4 and 5 lie above y 0.666 and are split by state_2 at x 0.333, while cell 3 closes
        // the top right corner.
        cells[4] = new Transition(state_1, state_2_axisLink, state_2, state_3_axisLink);
        cells[5] = new Transition(state_2, state_2_axisLink, state_3, state_4_axisLink);
    }
}
