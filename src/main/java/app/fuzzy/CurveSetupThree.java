/*
 * Builds a fixed graph of nine CurveNodes, five horizontal and four vertical, for a three-cell
 * split view. It creates the nodes, sets their bounds and neighbors, passes them to
 * setAnchorNodes, then builds the Transition cells. By starting values, cell 0 covers x 0 to 0.5
 * at full height, and the area right of middle_state at 0.5 is split at y 0.5 into cells 1 and 2.
 * Unlike the other setups, the anchor array lists the vertical nodes before the horizontal ones.
 */
package app.fuzzy;

/**
*   
*   The CurveSetupThree class defines the node setup for a cell split view with 3 cells.
*/
public class CurveSetupThree
extends CellSplitView
{
    public CurveSetupThree()
    {
        super(3);

        /* | | | anchor Nodes| | | <init> */
        anchors = new CurveNode[9];
        CurveNode[] anchorNodes = new CurveNode[9];

        /* | | | local Nodes | | | <init> */
        CurveNode left_link = new CurveNode(0f, true);
            CurveNode[] bottomLeft_1 = new CurveNode[]{left_link};

        // middle_link starts at 0 like left_link but is bounded by middle_state and right_state,
        // making it the floor of the right side only; left_link, bounded by left_state and
        // middle_state, is the floor of the left side.
        CurveNode middle_link = new CurveNode(0f, true);
            CurveNode[] bottomLeft_2 = new CurveNode[]{middle_link};

        // middle_link_2 sits between middle_link below and right_link_2 above, so setValue would
        // keep it within 0.09 and 0.91.
        CurveNode middle_link_2 = new CurveNode(0.5f , true);
            CurveNode[] topRight_2 = new CurveNode[]{middle_link_2};

        CurveNode right_link = new CurveNode(1f, true);
            CurveNode[] topRight_1 = new CurveNode[]{right_link};

        CurveNode right_link_2 = new CurveNode(1f, true);

        CurveNode left_state = new CurveNode(0f, false);
        CurveNode middle_state = new CurveNode(0.5f, false);
        CurveNode right_state = new CurveNode(1f, false);
        CurveNode left_link_2 = new CurveNode(1f, false);

        /* | | | local topology || | | <config> */
        setBounds(left_link, left_state, middle_state);
        setUpperNeighbors(left_link, topRight_1);

        setBounds(middle_link, middle_state, right_state);
        setUpperNeighbors(middle_link, topRight_2);

        setBounds(middle_link_2, middle_state, highBound);
        setUpperNeighbors(middle_link_2, right_link_2);
        setLowerNeighbors(middle_link_2, bottomLeft_2);

        setBounds(right_link, left_state, middle_state);
        setLowerNeighbors(right_link, bottomLeft_1);

        setBounds(right_link_2, middle_state, left_link_2);
        setLowerNeighbors(right_link_2, middle_link_2);

        setBounds(left_state, left_link, right_link);
        setUpperNeighbors(left_state, middle_state);

        setBounds(middle_state, lowBound, highBound);
        setLowerNeighbors(middle_state, left_state);
        // Upper neighbors right_state and left_link_2 both start at 1, and with left_state at 0
        // below, setValue would give middle_state a range of 0.09 to 0.91.
        setUpperNeighbors(middle_state, right_state, left_link_2);

        setBounds(right_state, middle_link, middle_link_2);
        setLowerNeighbors(right_state, middle_state);

        setBounds(left_link_2, middle_link_2, right_link_2);
        setLowerNeighbors(left_link_2, middle_state);

        /* | | | anchor config || | | <setup> */
        anchorNodes[0] = left_state;
        anchorNodes[1] = middle_state;
        anchorNodes[2] = right_state;
        anchorNodes[3] = left_link_2;
        anchorNodes[4] = left_link;
        anchorNodes[5] = middle_link;
        anchorNodes[6] = middle_link_2;
        anchorNodes[7] = right_link;
        anchorNodes[8] = right_link_2;
        setAnchorNodes(anchors, anchorNodes);

        /* | | | cell initialization || | | <init> */
        cells[0] = new Transition(left_state, left_link, middle_state, right_link);
        cells[1] = new Transition(middle_state, middle_link, right_state, middle_link_2);
        cells[2] = new Transition(middle_state, middle_link_2, left_link_2, right_link_2);
    }
}
