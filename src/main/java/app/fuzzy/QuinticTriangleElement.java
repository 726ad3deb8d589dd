/*
 * Builds a six-cell layout from fifteen curve nodes. Vertical dividers at 0.333 and 0.666 cut
 * three columns: the left column is split into three rows at 0.333 and 0.666, the middle column
 * into two rows at 0.5, and the right column stays whole. Row dividers are confined to their
 * column, so the top and bottom edges have one segment per column and the left edge one segment
 * per row. After ranging and linking, the nodes go to fillAnchors, and the cells are built column
 * by column, 3 + 2 + 1 = 6.
 */
package app.fuzzy;

public class QuinticTriangleElement extends CellSplitView {
    public QuinticTriangleElement() {
        super(6);

        anchors = new CurveNode[15];
        CurveNode[] anchorArray = new CurveNode[15];

        CurveNode topEdgeLeft = new CurveNode(0.0f, true);
        CurveNode topEdgeMiddle = new CurveNode(0.0f, true);
        CurveNode topEdgeRight = new CurveNode(0.0f, true);
        CurveNode leftUpperDivider = new CurveNode(0.333f, true);
        CurveNode middleDivider = new CurveNode(0.5f, true);
        CurveNode leftLowerDivider = new CurveNode(0.666f, true);
        CurveNode bottomEdgeLeft = new CurveNode(1.0f, true);
        CurveNode bottomEdgeMiddle = new CurveNode(1.0f, true);
        CurveNode bottomEdgeRight = new CurveNode(1.0f, true);
        CurveNode leftEdgeTop = new CurveNode(0.0f, false);
        CurveNode leftEdgeMiddle = new CurveNode(0.0f, false);
        CurveNode leftEdgeBottom = new CurveNode(0.0f, false);
        CurveNode leftDivider = new CurveNode(0.333f, false);
        CurveNode rightDivider = new CurveNode(0.666f, false);
        CurveNode rightEdge = new CurveNode(1.0f, false);

        setRange(topEdgeLeft, leftEdgeTop, leftDivider);
        setNext(topEdgeLeft, leftUpperDivider);
        setRange(topEdgeMiddle, leftDivider, rightDivider);
        setNext(topEdgeMiddle, middleDivider);
        // The right column has no row divider, so topEdgeRight links directly to bottomEdgeRight
        // as its next node, and bottomEdgeRight links back to topEdgeRight.
        setRange(topEdgeRight, rightDivider, rightEdge);
        setNext(topEdgeRight, bottomEdgeRight);

        // leftUpperDivider and leftLowerDivider range from lowBound to leftDivider, and
        // middleDivider from leftDivider to rightDivider, which keeps each row divider inside its
        // own column.
        setRange(leftUpperDivider, lowBound, leftDivider);
        setNext(leftUpperDivider, leftLowerDivider);
        setPrevious(leftUpperDivider, topEdgeLeft);

        setRange(middleDivider, leftDivider, rightDivider);
        setNext(middleDivider, bottomEdgeMiddle);
        setPrevious(middleDivider, topEdgeMiddle);

        setRange(leftLowerDivider, lowBound, leftDivider);
        setNext(leftLowerDivider, bottomEdgeLeft);
        setPrevious(leftLowerDivider, leftUpperDivider);

        setRange(bottomEdgeLeft, leftEdgeBottom, leftDivider);
        setPrevious(bottomEdgeLeft, leftLowerDivider);
        setRange(bottomEdgeMiddle, leftDivider, rightDivider);
        setPrevious(bottomEdgeMiddle, middleDivider);
        setRange(bottomEdgeRight, rightDivider, rightEdge);
        setPrevious(bottomEdgeRight, topEdgeRight);

        setRange(leftEdgeTop, topEdgeLeft, leftUpperDivider);
        setNext(leftEdgeTop, leftDivider);
        setRange(leftEdgeMiddle, leftUpperDivider, leftLowerDivider);
        setNext(leftEdgeMiddle, leftDivider);
        setRange(leftEdgeBottom, leftLowerDivider, bottomEdgeLeft);
        setNext(leftEdgeBottom, leftDivider);

        // The two column dividers cross the full height and are ranged by lowBound and highBound.
        // leftDivider follows all three left edge segments, while rightEdge is a single node
        // ranged from topEdgeRight to bottomEdgeRight.
        setRange(leftDivider, lowBound, highBound);
        setNext(leftDivider, rightDivider);
        setPrevious(leftDivider, leftEdgeTop, leftEdgeMiddle, leftEdgeBottom);

        setRange(rightDivider, lowBound, highBound);
        setNext(rightDivider, rightEdge);
        setPrevious(rightDivider, leftDivider);

        setRange(rightEdge, topEdgeRight, bottomEdgeRight);
        setPrevious(rightEdge, rightDivider);

        // Fill anchor array
        anchorArray[0] = topEdgeLeft;
        anchorArray[1] = topEdgeMiddle;
        anchorArray[2] = topEdgeRight;
        anchorArray[3] = leftUpperDivider;
        anchorArray[4] = middleDivider;
        anchorArray[5] = leftLowerDivider;
        anchorArray[6] = bottomEdgeLeft;
        anchorArray[7] = bottomEdgeMiddle;
        anchorArray[8] = bottomEdgeRight;
        anchorArray[9] = leftEdgeTop;
        anchorArray[10] = leftEdgeMiddle;
        anchorArray[11] = leftEdgeBottom;
        anchorArray[12] = leftDivider;
        anchorArray[13] = rightDivider;
        anchorArray[14] = rightEdge;
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(leftEdgeTop, topEdgeLeft, leftDivider, leftUpperDivider);
        cells[1] = new Transition(leftEdgeMiddle, leftUpperDivider, leftDivider, leftLowerDivider);
        cells[2] = new Transition(leftEdgeBottom, leftLowerDivider, leftDivider, bottomEdgeLeft);
        cells[3] = new Transition(leftDivider, topEdgeMiddle, rightDivider, middleDivider);
        cells[4] = new Transition(leftDivider, middleDivider, rightDivider, bottomEdgeMiddle);
        // Cell 5 is the whole right column, running from rightDivider to rightEdge and from the
        // top right segment to the bottom right segment.
        cells[5] = new Transition(rightDivider, topEdgeRight, rightEdge, bottomEdgeRight);
    }
}
