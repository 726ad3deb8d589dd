/*
 * Builds a fixed layout of four cells over a unit square from eleven curve nodes. Horizontal nodes
 * (flag true) at 0.0, 0.333, 0.666 and 1.0 cut three rows, and vertical nodes (flag false) bound
 * each row, with one at 0.5 splitting only the middle row. Each node gets a range between two
 * crossing nodes and is linked to its neighbours with setNext and setPrevious. All nodes then go
 * to fillAnchors, and four Transition cells are built from them, giving rows of 1, 2 and 1 cells.
 */
package app.fuzzy;

public class CubicTriangleElement extends CellSplitView {
    public CubicTriangleElement() {
        // The 4 passed up equals the number of cell slots filled at the end, indices 0 to 3.
        super(4);

        // anchors is an inherited field sized to the eleven nodes created below; anchorArray lists
        // the same nodes once each, and both are handed to fillAnchors.
        anchors = new CurveNode[11];
        CurveNode[] anchorArray = new CurveNode[11];

        CurveNode topEdge = new CurveNode(0.0f, true);
        CurveNode upperDivider = new CurveNode(0.333f, true);
        CurveNode lowerDivider = new CurveNode(0.666f, true);
        CurveNode bottomEdge = new CurveNode(1.0f, true);
        CurveNode leftEdgeTop = new CurveNode(0.0f, false);
        CurveNode leftEdgeMiddle = new CurveNode(0.0f, false);
        CurveNode leftEdgeBottom = new CurveNode(0.0f, false);
        CurveNode middleDivider = new CurveNode(0.5f, false);
        CurveNode rightEdgeTop = new CurveNode(1.0f, false);
        CurveNode rightEdgeMiddle = new CurveNode(1.0f, false);
        CurveNode rightEdgeBottom = new CurveNode(1.0f, false);

        // The top edge spans between the left and right edges of the top row, and its next
        // horizontal node is upperDivider.
        setRange(topEdge, leftEdgeTop, rightEdgeTop);
        setNext(topEdge, upperDivider);

        // The two inner dividers cross the whole width, so their range uses the inherited lowBound
        // and highBound rather than edge nodes.
        setRange(upperDivider, lowBound, highBound);
        setNext(upperDivider, lowerDivider);
        setPrevious(upperDivider, topEdge);

        setRange(lowerDivider, lowBound, highBound);
        setNext(lowerDivider, bottomEdge);
        setPrevious(lowerDivider, upperDivider);

        setRange(bottomEdge, leftEdgeBottom, rightEdgeBottom);
        setPrevious(bottomEdge, lowerDivider);

        // The top and bottom rows have no vertical divider, so each left edge links straight to
        // its right edge; only the middle row goes through middleDivider at 0.5.
        setRange(leftEdgeTop, topEdge, upperDivider);
        setNext(leftEdgeTop, rightEdgeTop);
        setRange(rightEdgeTop, topEdge, upperDivider);
        setPrevious(rightEdgeTop, leftEdgeTop);

        setRange(leftEdgeMiddle, upperDivider, lowerDivider);
        setNext(leftEdgeMiddle, middleDivider);
        setRange(rightEdgeMiddle, upperDivider, lowerDivider);
        setPrevious(rightEdgeMiddle, middleDivider);

        setRange(leftEdgeBottom, lowerDivider, bottomEdge);
        setNext(leftEdgeBottom, rightEdgeBottom);
        setRange(rightEdgeBottom, lowerDivider, bottomEdge);
        setPrevious(rightEdgeBottom, leftEdgeBottom);

        setRange(middleDivider, upperDivider, lowerDivider);
        setNext(middleDivider, rightEdgeMiddle);
        setPrevious(middleDivider, leftEdgeMiddle);

        // Fill anchor array
        anchorArray[0] = topEdge;
        anchorArray[1] = upperDivider;
        anchorArray[2] = lowerDivider;
        anchorArray[3] = bottomEdge;
        anchorArray[4] = leftEdgeTop;
        anchorArray[5] = leftEdgeMiddle;
        anchorArray[6] = leftEdgeBottom;
        anchorArray[7] = middleDivider;
        anchorArray[8] = rightEdgeTop;
        anchorArray[9] = rightEdgeMiddle;
        anchorArray[10] = rightEdgeBottom;
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(leftEdgeTop, topEdge, rightEdgeTop, upperDivider);
        // In every cell here the Transition arguments are ordered left vertical node, top
        // horizontal node, right vertical node, bottom horizontal node; the middle row is split
        // into cells 1 and 2 at middleDivider.
        cells[1] = new Transition(leftEdgeMiddle, upperDivider, middleDivider, lowerDivider);
        cells[2] = new Transition(middleDivider, upperDivider, rightEdgeMiddle, lowerDivider);
        cells[3] = new Transition(leftEdgeBottom, lowerDivider, rightEdgeBottom, bottomEdge);
    }
}
