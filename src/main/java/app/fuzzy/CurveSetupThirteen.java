/*
 * Builds a fixed graph of fourteen CurveNodes, eight horizontal and six vertical, for a
 * thirteen-cell split view. It creates the nodes, sets their bounds and neighbors, passes them to
 * setAnchorNodes, then builds the Transition cells. state_5, starting at x 0.75, separates two
 * stacks of y dividers: on the left, link, state_2_axisLink, axis_link, state_5_axisLink and
 * state_7_axisLink at 0, 0.3, 0.5, 0.7 and 1; on the right, link, state_1_axisLink,
 * state_3_axisLink, state_6_axisLink and state_7_axisLink at 0, 0.25, 0.5, 0.75 and 1. Only link
 * and state_7_axisLink belong to both stacks, so each has neighbors in both.
 */
package app.fuzzy;

/**
*   
*   The CurveSetupThirteen class defines the node setup for a cell split view with 13 cells.
*/
public class CurveSetupThirteen
extends CellSplitView
{
    public CurveSetupThirteen()
    {
        super(13);

        /* | | | anchor Nodes| | | <init> */
        anchors = new CurveNode[14];
        CurveNode[] anchorNodes = new CurveNode[14];

        /* | | | local Nodes | | | <init> */
        CurveNode link = new CurveNode(0f, true);
            CurveNode[] bottomLeft_1 = new CurveNode[]{link};

        // state_1_axisLink at 0.25 and state_2_axisLink at 0.3 start close together, but they lie
        // on opposite sides of state_5 and are not each other's neighbors.
        CurveNode state_1_axisLink = new CurveNode(0.25f, true);

        CurveNode state_2_axisLink = new CurveNode(0.3f, true);

        CurveNode state_3_axisLink = new CurveNode(0.5f, true);
            CurveNode[] bottomLeft_2 = new CurveNode[]{state_1_axisLink};

        // axis_link and state_3_axisLink both start at 0.5, one in each stack.
        CurveNode axis_link = new CurveNode(0.5f, true);

        CurveNode state_5_axisLink = new CurveNode(0.7f, true);

        CurveNode state_6_axisLink = new CurveNode(0.75f, true);
        
        CurveNode state_7_axisLink = new CurveNode(1.0f, true);

        CurveNode state_1 = new CurveNode(0f, false);
        CurveNode state_2 = new CurveNode(0.25f, false);
        CurveNode state_3 = new CurveNode(0.375f, false);
        CurveNode state_4 = new CurveNode(0.5f, false);
        CurveNode state_5 = new CurveNode(0.75f, false);
        CurveNode state_6 = new CurveNode(1.0f, false);

        /* | | | local topology || | | <config> */
        setBounds(link, lowBound, highBound);
        // link has no lower neighbors, so setValue would clamp it between 0 and the smaller upper
        // value less 0.09: 0.25 - 0.09 = 0.16.
        setUpperNeighbors(link, state_2_axisLink, state_1_axisLink);

        setBounds(state_1_axisLink, state_5, highBound);
        setUpperNeighbors(state_1_axisLink, state_3_axisLink);
        setLowerNeighbors(state_1_axisLink, bottomLeft_1);

        // Bounded from lowBound to state_5, so this divider belongs to the left stack only.
        setBounds(state_2_axisLink, lowBound, state_5);
        setUpperNeighbors(state_2_axisLink, axis_link);
        setLowerNeighbors(state_2_axisLink, new CurveNode[]{link});

        setBounds(state_3_axisLink, state_5, highBound);
        setUpperNeighbors(state_3_axisLink, state_6_axisLink);
        setLowerNeighbors(state_3_axisLink, bottomLeft_2);

        setBounds(axis_link, lowBound, state_5);
        setUpperNeighbors(axis_link, state_5_axisLink);
        setLowerNeighbors(axis_link, state_2_axisLink);

        setBounds(state_5_axisLink, lowBound, state_5);
        setUpperNeighbors(state_5_axisLink, state_7_axisLink);
        setLowerNeighbors(state_5_axisLink, axis_link);

        setBounds(state_6_axisLink, state_5, highBound);
        setUpperNeighbors(state_6_axisLink, state_7_axisLink);
        setLowerNeighbors(state_6_axisLink, state_3_axisLink);

        setBounds(state_7_axisLink, lowBound, highBound);
        // Lower neighbors at 0.7 and 0.75 give a floor of 0.75 + 0.09 = 0.84; with no upper
        // neighbors the ceiling stays at 1.
        setLowerNeighbors(state_7_axisLink, state_5_axisLink, state_6_axisLink);

        setBounds(state_1, lowBound, highBound);
        // state_1 has upper neighbors in two rows, state_2 at 0.25 in the top row and state_3 at
        // 0.375 below it, so its ceiling would be 0.25 - 0.09 = 0.16.
        setUpperNeighbors(state_1, state_2, state_3);

        setBounds(state_2, state_5_axisLink, highBound);
        setUpperNeighbors(state_2, state_4);
        setLowerNeighbors(state_2, state_1);

        // state_3 is bounded below state_5_axisLink, so it splits only the three lower left rows;
        // state_2 and state_4 are bounded above that divider and split the top left row instead.
        setBounds(state_3, lowBound, state_5_axisLink);
        setUpperNeighbors(state_3, state_5);
        setLowerNeighbors(state_3, state_1);

        setBounds(state_4, state_5_axisLink, state_7_axisLink);
        setUpperNeighbors(state_4, state_5);
        setLowerNeighbors(state_4, state_2);

        setBounds(state_5, lowBound, highBound);
        setUpperNeighbors(state_5, state_6);
        // With lower neighbors at 0.5 and 0.375, state_5 would stay within 0.5 + 0.09 = 0.59 and 1
        // - 0.09 = 0.91.
        setLowerNeighbors(state_5, state_4, state_3);

        setBounds(state_6, lowBound, highBound);
        setLowerNeighbors(state_6, state_5);

        /* | | | anchor config || | | <setup> */
        anchorNodes[0] = link;
        anchorNodes[1] = state_1_axisLink;
        anchorNodes[2] = state_2_axisLink;
        anchorNodes[3] = state_3_axisLink;
        anchorNodes[4] = axis_link;
        anchorNodes[5] = state_5_axisLink;
        anchorNodes[6] = state_6_axisLink;
        anchorNodes[7] = state_7_axisLink;
        anchorNodes[8] = state_1;
        anchorNodes[9] = state_2;
        anchorNodes[10] = state_3;
        anchorNodes[11] = state_4;
        anchorNodes[12] = state_5;
        anchorNodes[13] = state_6;
        setAnchorNodes(anchors, anchorNodes);

        /* | | | cell initialization || | | <init> */
        cells[0] = new Transition(state_1, link, state_3, state_2_axisLink);
        cells[1] = new Transition(state_3, link, state_5, state_2_axisLink);
        cells[2] = new Transition(state_5, link, state_6, state_1_axisLink);
        cells[3] = new Transition(state_1, state_2_axisLink, state_3, axis_link);
        cells[4] = new Transition(state_3, state_2_axisLink, state_5, axis_link);
        cells[5] = new Transition(state_5, state_1_axisLink, state_6, state_3_axisLink);
        cells[6] = new Transition(state_1, axis_link, state_3, state_5_axisLink);
        cells[7] = new Transition(state_3, axis_link, state_5, state_5_axisLink);
        cells[8] = new Transition(state_5, state_3_axisLink, state_6, state_6_axisLink);
        cells[9] = new Transition(state_1, state_5_axisLink, state_2, state_7_axisLink);
        cells[10] = new Transition(state_2, state_5_axisLink, state_4, state_7_axisLink);
        cells[11] = new Transition(state_4, state_5_axisLink, state_5, state_7_axisLink);
        cells[12] = new Transition(state_5, state_6_axisLink, state_6, state_7_axisLink);
    }
}
