/*
 * Builds a two-cell layout from seven curve nodes: a horizontal divider at 0.3 cuts the square
 * into an upper and a lower row, and each row gets its own pair of vertical edges. The upper row
 * spans 0.7 to 1.0 and the lower row 0.0 to 0.7, so the two cells are offset rather than stacked.
 */
package app.fuzzy;

public class LinearTriangleElement extends CellSplitView {
    public LinearTriangleElement() {
        super(2);

        // Anchor order puts the four vertical nodes first, at indices 0 to 3, then the three
        // horizontal nodes at 4 to 6.
        anchors = new CurveNode[7];
        CurveNode[] anchorArray = new CurveNode[7];

        CurveNode topEdge = new CurveNode(0.0f, true);
        CurveNode divider = new CurveNode(0.3f, true);
        CurveNode bottomEdge = new CurveNode(1.0f, true);
        CurveNode upperLeftEdge = new CurveNode(0.7f, false);
        CurveNode lowerLeftEdge = new CurveNode(0.0f, false);
        CurveNode upperRightEdge = new CurveNode(1.0f, false);
        CurveNode lowerRightEdge = new CurveNode(0.7f, false);

        setRange(topEdge, upperLeftEdge, upperRightEdge);
        setNext(topEdge, divider);

        setRange(divider, lowBound, highBound);
        setPrevious(divider, topEdge);
        setNext(divider, bottomEdge);

        setRange(bottomEdge, lowerLeftEdge, lowerRightEdge);
        setPrevious(bottomEdge, divider);

        setRange(upperLeftEdge, topEdge, divider);
        setNext(upperLeftEdge, upperRightEdge);
        setRange(lowerLeftEdge, divider, bottomEdge);
        setNext(lowerLeftEdge, lowerRightEdge);
        setRange(upperRightEdge, topEdge, divider);
        setPrevious(upperRightEdge, upperLeftEdge);
        setRange(lowerRightEdge, divider, bottomEdge);
        setPrevious(lowerRightEdge, lowerLeftEdge);

        // Fill anchor array
        anchorArray[0] = upperLeftEdge;
        anchorArray[1] = lowerLeftEdge;
        anchorArray[2] = upperRightEdge;
        anchorArray[3] = lowerRightEdge;
        anchorArray[4] = topEdge;
        anchorArray[5] = divider;
        anchorArray[6] = bottomEdge;
        fillAnchors(anchors, anchorArray);

        // Fill cells
        cells[0] = new Transition(upperLeftEdge, topEdge, upperRightEdge, divider);
        cells[1] = new Transition(lowerLeftEdge, divider, lowerRightEdge, bottomEdge);
    }

    @Override
    public boolean hasCellBackground() {
        return true;
    }
}
