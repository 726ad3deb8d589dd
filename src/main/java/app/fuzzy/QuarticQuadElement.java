/*
 * Builds a three-by-three grid of nine cells from sixteen curve nodes. Horizontal and vertical
 * dividers at 0.333 and 0.666 cross the whole square, while each outer edge is split into three
 * segments, one per row or column. Each edge segment is ranged between a side node and the nearest
 * crossing divider, and is linked to the divider it meets. The dividers link back to all three
 * segments on their outer side. The nodes then go to fillAnchors, and the cells are built row by
 * row.
 */
package app.fuzzy;

public class QuarticQuadElement extends CellSplitView {
    public QuarticQuadElement() {
        super(9);

        anchors = new CurveNode[16];
        CurveNode[] anchorArray = new CurveNode[16];

        CurveNode topEdgeLeft = new CurveNode(0.0f, true);
        CurveNode topEdgeMiddle = new CurveNode(0.0f, true);
        CurveNode topEdgeRight = new CurveNode(0.0f, true);
        CurveNode upperDivider = new CurveNode(0.333f, true);
        CurveNode lowerDivider = new CurveNode(0.666f, true);
        CurveNode bottomEdgeLeft = new CurveNode(1.0f, true);
        CurveNode bottomEdgeMiddle = new CurveNode(1.0f, true);
        CurveNode bottomEdgeRight = new CurveNode(1.0f, true);
        CurveNode leftEdgeTop = new CurveNode(0.0f, false);
        CurveNode leftEdgeMiddle = new CurveNode(0.0f, false);
        CurveNode leftEdgeBottom = new CurveNode(0.0f, false);
        CurveNode leftDivider = new CurveNode(0.333f, false);
        CurveNode rightDivider = new CurveNode(0.666f, false);
        CurveNode rightEdgeTop = new CurveNode(1.0f, false);
        CurveNode rightEdgeMiddle = new CurveNode(1.0f, false);
        CurveNode rightEdgeBottom = new CurveNode(1.0f, false);

        // Each top segment spans one column, for example topEdgeMiddle from leftDivider at 0.333
        // to rightDivider at 0.666, and all three lead to upperDivider.
        setRange(topEdgeLeft, leftEdgeTop, leftDivider);
        setNext(topEdgeLeft, upperDivider);
        setRange(topEdgeMiddle, leftDivider, rightDivider);
        setNext(topEdgeMiddle, upperDivider);
        setRange(topEdgeRight, rightDivider, rightEdgeTop);
        setNext(topEdgeRight, upperDivider);

        // The four inner dividers cross the whole square, so they are ranged by the inherited
        // lowBound and highBound. On their outer side they hold three neighbours: upperDivider
        // lists the three top segments as previous, and lowerDivider lists the three bottom
        // segments as next.
        setRange(upperDivider, lowBound, highBound);
        setNext(upperDivider, lowerDivider);
        setPrevious(upperDivider, topEdgeLeft, topEdgeMiddle, topEdgeRight);

        setRange(lowerDivider, lowBound, highBound);
        setNext(lowerDivider, bottomEdgeLeft, bottomEdgeMiddle, bottomEdgeRight);
        setPrevious(lowerDivider, upperDivider);

        setRange(bottomEdgeLeft, leftEdgeBottom, leftDivider);
        setPrevious(bottomEdgeLeft, lowerDivider);
        setRange(bottomEdgeMiddle, leftDivider, rightDivider);
        setPrevious(bottomEdgeMiddle, lowerDivider);
        setRange(bottomEdgeRight, rightDivider, rightEdgeBottom);
        setPrevious(bottomEdgeRight, lowerDivider);

        // Each left edge segment covers one row, and all three lead to leftDivider; the right
        // segments mirror this through rightDivider.
        setRange(leftEdgeTop, topEdgeLeft, upperDivider);
        setNext(leftEdgeTop, leftDivider);
        setRange(leftEdgeMiddle, upperDivider, lowerDivider);
        setNext(leftEdgeMiddle, leftDivider);
        setRange(leftEdgeBottom, lowerDivider, bottomEdgeLeft);
        setNext(leftEdgeBottom, leftDivider);

        setRange(leftDivider, lowBound, highBound);
        setNext(leftDivider, rightDivider);
        setPrevious(leftDivider, leftEdgeTop, leftEdgeMiddle, leftEdgeBottom);

        setRange(rightDivider, lowBound, highBound);
        setNext(rightDivider, rightEdgeTop, rightEdgeMiddle, rightEdgeBottom);
        setPrevious(rightDivider, leftDivider);

        setRange(rightEdgeTop, topEdgeRight, upperDivider);
        setPrevious(rightEdgeTop, rightDivider);
        setRange(rightEdgeMiddle, upperDivider, lowerDivider);
        setPrevious(rightEdgeMiddle, rightDivider);
        setRange(rightEdgeBottom, lowerDivider, bottomEdgeRight);
        setPrevious(rightEdgeBottom, rightDivider);

        // Fill anchor array
        anchorArray[0] = topEdgeLeft;
        anchorArray[1] = topEdgeMiddle;
        anchorArray[2] = topEdgeRight;
        anchorArray[3] = upperDivider;
        anchorArray[4] = lowerDivider;
        anchorArray[5] = bottomEdgeLeft;
        anchorArray[6] = bottomEdgeMiddle;
        anchorArray[7] = bottomEdgeRight;
        anchorArray[8] = leftEdgeTop;
        anchorArray[9] = leftEdgeMiddle;
        anchorArray[10] = leftEdgeBottom;
        anchorArray[11] = leftDivider;
        anchorArray[12] = rightDivider;
        anchorArray[13] = rightEdgeTop;
        anchorArray[14] = rightEdgeMiddle;
        anchorArray[15] = rightEdgeBottom;
        // Both arrays hold 16 entries, one per node created above, with each node at exactly one
        // index.
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(leftEdgeTop, topEdgeLeft, leftDivider, upperDivider);
        // Cells run row by row, left to right, so the cell index equals row × 3 + column; for
        // example cell 5 is row 1, column 2. Cell 4, the centre, is bounded only by the four
        // dividers.
        cells[1] = new Transition(leftDivider, topEdgeMiddle, rightDivider, upperDivider);
        cells[2] = new Transition(rightDivider, topEdgeRight, rightEdgeTop, upperDivider);
        cells[3] = new Transition(leftEdgeMiddle, upperDivider, leftDivider, lowerDivider);
        cells[4] = new Transition(leftDivider, upperDivider, rightDivider, lowerDivider);
        cells[5] = new Transition(rightDivider, upperDivider, rightEdgeMiddle, lowerDivider);
        cells[6] = new Transition(leftEdgeBottom, lowerDivider, leftDivider, bottomEdgeLeft);
        cells[7] = new Transition(leftDivider, lowerDivider, rightDivider, bottomEdgeMiddle);
        cells[8] = new Transition(rightDivider, lowerDivider, rightEdgeBottom, bottomEdgeRight);
    }
}
