/*
 * Builds a five-cell layout from thirteen curve nodes. A vertical centerDivider at 0.5 splits the
 * square into two columns; the left column is cut into three rows at 0.333 and 0.666, and the
 * right column into two rows at 0.5. The row dividers stop at centerDivider, so the top, bottom
 * and side edges are split into per-row or per-column segments. After ranging and linking, all
 * nodes go to fillAnchors, and the cells are built: 3 on the left plus 2 on the right.
 */
package app.fuzzy;

public class QuarticTriangleElement extends CellSplitView {
    public QuarticTriangleElement() {
        super(5);

        anchors = new CurveNode[13];
        CurveNode[] anchorArray = new CurveNode[13];

        CurveNode topEdgeLeft = new CurveNode(0.0f, true);
        CurveNode topEdgeRight = new CurveNode(0.0f, true);
        CurveNode leftUpperDivider = new CurveNode(0.333f, true);
        CurveNode rightDivider = new CurveNode(0.5f, true);
        CurveNode leftLowerDivider = new CurveNode(0.666f, true);
        CurveNode bottomEdgeLeft = new CurveNode(1.0f, true);
        CurveNode bottomEdgeRight = new CurveNode(1.0f, true);
        CurveNode leftEdgeTop = new CurveNode(0.0f, false);
        CurveNode leftEdgeMiddle = new CurveNode(0.0f, false);
        CurveNode leftEdgeBottom = new CurveNode(0.0f, false);
        CurveNode centerDivider = new CurveNode(0.5f, false);
        CurveNode rightEdgeTop = new CurveNode(1.0f, false);
        CurveNode rightEdgeBottom = new CurveNode(1.0f, false);

        setRange(topEdgeLeft, leftEdgeTop, centerDivider);
        setNext(topEdgeLeft, leftUpperDivider);
        setRange(topEdgeRight, centerDivider, rightEdgeTop);
        setNext(topEdgeRight, rightDivider);

        // leftUpperDivider and leftLowerDivider run only from lowBound to centerDivider, and
        // rightDivider only from centerDivider to highBound, so the left and right rows never
        // share a divider.
        setRange(leftUpperDivider, lowBound, centerDivider);
        setNext(leftUpperDivider, leftLowerDivider);
        setPrevious(leftUpperDivider, topEdgeLeft);

        setRange(rightDivider, centerDivider, highBound);
        setNext(rightDivider, bottomEdgeRight);
        setPrevious(rightDivider, topEdgeRight);

        setRange(leftLowerDivider, lowBound, centerDivider);
        setNext(leftLowerDivider, bottomEdgeLeft);
        setPrevious(leftLowerDivider, leftUpperDivider);

        setRange(bottomEdgeLeft, leftEdgeBottom, centerDivider);
        setPrevious(bottomEdgeLeft, leftLowerDivider);
        setRange(bottomEdgeRight, centerDivider, rightEdgeBottom);
        setPrevious(bottomEdgeRight, rightDivider);

        setRange(leftEdgeTop, topEdgeLeft, leftUpperDivider);
        setNext(leftEdgeTop, centerDivider);
        setRange(leftEdgeMiddle, leftUpperDivider, leftLowerDivider);
        setNext(leftEdgeMiddle, centerDivider);
        setRange(leftEdgeBottom, leftLowerDivider, bottomEdgeLeft);
        setNext(leftEdgeBottom, centerDivider);

        // centerDivider crosses the full height and is the junction for both sides: it follows all
        // three left edge segments and precedes both right edge segments.
        setRange(centerDivider, lowBound, highBound);
        setNext(centerDivider, rightEdgeTop, rightEdgeBottom);
        setPrevious(centerDivider, leftEdgeTop, leftEdgeMiddle, leftEdgeBottom);

        setRange(rightEdgeTop, topEdgeRight, rightDivider);
        setPrevious(rightEdgeTop, centerDivider);
        setRange(rightEdgeBottom, rightDivider, bottomEdgeRight);
        setPrevious(rightEdgeBottom, centerDivider);

        // Fill anchor array
        anchorArray[0] = topEdgeLeft;
        anchorArray[1] = topEdgeRight;
        anchorArray[2] = leftUpperDivider;
        anchorArray[3] = rightDivider;
        anchorArray[4] = leftLowerDivider;
        anchorArray[5] = bottomEdgeLeft;
        anchorArray[6] = bottomEdgeRight;
        anchorArray[7] = leftEdgeTop;
        anchorArray[8] = leftEdgeMiddle;
        anchorArray[9] = leftEdgeBottom;
        anchorArray[10] = centerDivider;
        anchorArray[11] = rightEdgeTop;
        anchorArray[12] = rightEdgeBottom;
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(leftEdgeTop, topEdgeLeft, centerDivider, leftUpperDivider);
        // Cells 0 to 2 are the left column from top to bottom and use centerDivider as their right
        // side; cells 3 and 4 are the right column and use it as their left side.
        cells[1] = new Transition(leftEdgeMiddle, leftUpperDivider, centerDivider, leftLowerDivider);
        cells[2] = new Transition(leftEdgeBottom, leftLowerDivider, centerDivider, bottomEdgeLeft);
        cells[3] = new Transition(centerDivider, topEdgeRight, rightEdgeTop, rightDivider);
        cells[4] = new Transition(centerDivider, rightDivider, rightEdgeBottom, bottomEdgeRight);
    }
}
