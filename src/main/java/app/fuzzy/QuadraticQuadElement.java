/*
 * Builds a nine-cell layout from twelve curve nodes. Horizontal nodes at 0.0, 0.25, 0.75 and 1.0
 * cut three rows, and vertical dividers at 0.25, 0.5 and 0.75 split the top and bottom rows into
 * four cells each. The middle row is one full-width cell. The side edges span the full height and
 * are shared by all three rows. Nodes are ranged and chained, passed to fillAnchors, and then the
 * cells are built: 4 + 1 + 4 = 9, matching the superclass argument.
 */
package app.fuzzy;

public class QuadraticQuadElement extends CellSplitView {
    public QuadraticQuadElement() {
        super(9);

        anchors = new CurveNode[12];
        CurveNode[] anchorArray = new CurveNode[12];

        CurveNode topEdge = new CurveNode(0.0f, true);
        CurveNode upperDivider = new CurveNode(0.25f, true);
        CurveNode lowerDivider = new CurveNode(0.75f, true);
        CurveNode bottomEdge = new CurveNode(1.0f, true);
        CurveNode leftEdge = new CurveNode(0.0f, false);
        CurveNode upperFirstDivider = new CurveNode(0.25f, false);
        CurveNode lowerFirstDivider = new CurveNode(0.25f, false);
        CurveNode upperSecondDivider = new CurveNode(0.5f, false);
        CurveNode lowerSecondDivider = new CurveNode(0.5f, false);
        CurveNode upperThirdDivider = new CurveNode(0.75f, false);
        CurveNode lowerThirdDivider = new CurveNode(0.75f, false);
        CurveNode rightEdge = new CurveNode(1.0f, false);

        // All four horizontal nodes share the same range, leftEdge to rightEdge, because every
        // horizontal node here ends at the two side edges.
        setRange(topEdge, leftEdge, rightEdge);
        setNext(topEdge, upperDivider);

        setRange(upperDivider, leftEdge, rightEdge);
        setNext(upperDivider, lowerDivider);
        setPrevious(upperDivider, topEdge);

        setRange(lowerDivider, leftEdge, rightEdge);
        setNext(lowerDivider, bottomEdge);
        setPrevious(lowerDivider, upperDivider);

        setRange(bottomEdge, leftEdge, rightEdge);
        setPrevious(bottomEdge, lowerDivider);

        setRange(leftEdge, topEdge, bottomEdge);
        // leftEdge has two next nodes, one for each split row, and rightEdge likewise has two
        // previous nodes; the middle row has no vertical node between them.
        setNext(leftEdge, upperFirstDivider, lowerFirstDivider);

        // The upper vertical dividers are confined to the top row, from topEdge to upperDivider,
        // and the lower ones to the bottom row, from lowerDivider to bottomEdge. Each chain runs
        // left edge, first, second, third, right edge.
        setRange(upperFirstDivider, topEdge, upperDivider);
        setNext(upperFirstDivider, upperSecondDivider);
        setPrevious(upperFirstDivider, leftEdge);

        setRange(lowerFirstDivider, lowerDivider, bottomEdge);
        setNext(lowerFirstDivider, lowerSecondDivider);
        setPrevious(lowerFirstDivider, leftEdge);

        setRange(upperSecondDivider, topEdge, upperDivider);
        setNext(upperSecondDivider, upperThirdDivider);
        setPrevious(upperSecondDivider, upperFirstDivider);

        setRange(lowerSecondDivider, lowerDivider, bottomEdge);
        setNext(lowerSecondDivider, lowerThirdDivider);
        setPrevious(lowerSecondDivider, lowerFirstDivider);

        setRange(upperThirdDivider, topEdge, upperDivider);
        setNext(upperThirdDivider, rightEdge);
        setPrevious(upperThirdDivider, upperSecondDivider);

        setRange(lowerThirdDivider, lowerDivider, bottomEdge);
        setNext(lowerThirdDivider, rightEdge);
        setPrevious(lowerThirdDivider, lowerSecondDivider);

        setRange(rightEdge, topEdge, bottomEdge);
        setPrevious(rightEdge, upperThirdDivider, lowerThirdDivider);

        // Fill anchor array
        anchorArray[0] = topEdge;
        anchorArray[1] = upperDivider;
        anchorArray[2] = lowerDivider;
        anchorArray[3] = bottomEdge;
        anchorArray[4] = leftEdge;
        anchorArray[5] = upperFirstDivider;
        anchorArray[6] = lowerFirstDivider;
        anchorArray[7] = upperSecondDivider;
        anchorArray[8] = lowerSecondDivider;
        anchorArray[9] = upperThirdDivider;
        anchorArray[10] = lowerThirdDivider;
        anchorArray[11] = rightEdge;
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(leftEdge, topEdge, upperFirstDivider, upperDivider);
        cells[1] = new Transition(upperFirstDivider, topEdge, upperSecondDivider, upperDivider);
        cells[2] = new Transition(upperSecondDivider, topEdge, upperThirdDivider, upperDivider);
        cells[3] = new Transition(upperThirdDivider, topEdge, rightEdge, upperDivider);
        // Cell 4 is the whole middle row, bounded by the two side edges and the two row dividers.
        cells[4] = new Transition(leftEdge, upperDivider, rightEdge, lowerDivider);
        cells[5] = new Transition(leftEdge, lowerDivider, lowerFirstDivider, bottomEdge);
        cells[6] = new Transition(lowerFirstDivider, lowerDivider, lowerSecondDivider, bottomEdge);
        cells[7] = new Transition(lowerSecondDivider, lowerDivider, lowerThirdDivider, bottomEdge);
        cells[8] = new Transition(lowerThirdDivider, lowerDivider, rightEdge, bottomEdge);
    }
}
