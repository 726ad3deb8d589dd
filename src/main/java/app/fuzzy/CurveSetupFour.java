/*
 * Builds a fixed graph of eleven CurveNodes for a four-cell split view, six horizontal and five
 * vertical. It follows the same steps as the other setups: create the nodes, set each node's
 * bounding pair and neighbors, pass the nodes to setAnchorNodes, then build the Transition cells.
 * By starting values, cell 0 covers x 0 to 0.5 at full height, and the area right of middle_state
 * at 0.5 is split at y 0.333 and 0.666 into cells 1 to 3. The horizontal nodes form two separate
 * neighbor chains: link with right_link, and bottom_link through middle_link and middle_link_2 to
 * right_link_2.
 */
package app.fuzzy;

/**
*   
*   The CurveSetupFour class defines the node setup for a cell split view with 4 cells.
*/
public class CurveSetupFour
extends CellSplitView
{
    public CurveSetupFour()
    {
        super(4);

        /* | | | anchor Nodes| | | <init> */
        anchors = new CurveNode[11];
        CurveNode[] anchorNodes = new CurveNode[11];

        /* | | | local Nodes | | | <init> */
        CurveNode link = new CurveNode(0f, true);
            CurveNode[] bottomLeft_1 = new CurveNode[]{link};

        CurveNode bottom_link = new CurveNode(0f, true);
            CurveNode[] bottomLeft_2 = new CurveNode[]{bottom_link};

        // middle_link and middle_link_2 are the y dividers of the right side; both are bounded
        // from middle_state upward, so neither reaches into cell 0.
        CurveNode middle_link = new CurveNode(0.333f, true);
            CurveNode[] topRight_2 = new CurveNode[]{middle_link};

        CurveNode middle_link_2 = new CurveNode(0.666f, true);

        CurveNode right_link = new CurveNode(1f, true);
            CurveNode[] topRight_1 = new CurveNode[]{right_link};

        CurveNode right_link_2 = new CurveNode(1f, true);

        CurveNode left_state = new CurveNode(0f, false);
        CurveNode middle_state = new CurveNode(0.5f, false);
        CurveNode right_state = new CurveNode(1f, false);
        CurveNode left_link_2 = new CurveNode(1f, false);
        CurveNode left_link_3 = new CurveNode(1f, false);

        /* | | | local topology || | | <config> */
        setBounds(link, left_state, middle_state);
        // link has only upper neighbors, so getHandleSize returns its full size, while nodes with
        // both lists, such as middle_link, get half of it.
        setUpperNeighbors(link, topRight_1);

        setBounds(bottom_link, middle_state, right_state);
        setUpperNeighbors(bottom_link, topRight_2);

        setBounds(middle_link, middle_state, highBound);
        setUpperNeighbors(middle_link, middle_link_2);
        setLowerNeighbors(middle_link, bottomLeft_2);

        setBounds(middle_link_2, middle_state, highBound);
        setUpperNeighbors(middle_link_2, right_link_2);
        setLowerNeighbors(middle_link_2, middle_link);

        setBounds(right_link, left_state, middle_state);
        setLowerNeighbors(right_link, bottomLeft_1);

        setBounds(right_link_2, middle_state, left_link_3);
        setLowerNeighbors(right_link_2, middle_link_2);

        setBounds(left_state, link, right_link);
        setUpperNeighbors(left_state, middle_state);

        setBounds(middle_state, lowBound, highBound);
        // One lower neighbor at 0 and three upper ones at 1 mean setValue would hold middle_state
        // between 0 + 0.09 and 1 - 0.09, that is 0.09 to 0.91.
        setUpperNeighbors(middle_state, right_state, left_link_2, left_link_3);
        setLowerNeighbors(middle_state, left_state);

        setBounds(right_state, bottom_link, middle_link);
        setLowerNeighbors(right_state, middle_state);

        setBounds(left_link_2, middle_link, middle_link_2);
        setLowerNeighbors(left_link_2, middle_state);

        setBounds(left_link_3, middle_link_2, right_link_2);
        setLowerNeighbors(left_link_3, middle_state);

        /* | | | anchor config || | | <setup> */
        anchorNodes[0] = link;
        anchorNodes[1] = bottom_link;
        anchorNodes[2] = middle_link;
        anchorNodes[3] = middle_link_2;
        anchorNodes[4] = right_link;
        anchorNodes[5] = right_link_2;
        anchorNodes[6] = left_state;
        anchorNodes[7] = middle_state;
        anchorNodes[8] = right_state;
        anchorNodes[9] = left_link_2;
        anchorNodes[10] = left_link_3;
        setAnchorNodes(anchors, anchorNodes);

        /* | | | cell initialization || | | <init> */
        cells[0] = new Transition(left_state, link, middle_state, right_link);
        cells[1] = new Transition(middle_state, bottom_link, right_state, middle_link);
        cells[2] = new Transition(middle_state, middle_link, left_link_2, middle_link_2);
        cells[3] = new Transition(middle_state, middle_link_2, left_link_3, right_link_2);
    }
}
