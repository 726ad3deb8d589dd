/*
 * Builds a three-cell layout by hand from nine shared nodes: cell 0 spans the whole width over
 * stored heights 0 to 0.5, and cells 1 and 2 split the other half at x1b = 0.5. end1 is the bottom
 * of cell 0 and the top of both other cells, so dragging it resizes all three. Moving x1b changes
 * only the boundary between cells 1 and 2.
 */
package app.fuzzy;

public class ThreeCellLayout extends CellSplitView {

    public ThreeCellLayout() {
        super(3);

        anchors = new CurveNode[9];

        CurveNode start, end1, end2, x00, x1a, x1b,
                y01, y10, y1;

        start = new CurveNode(0, true);
        end1 = new CurveNode(0.5f, true);
        end2 = new CurveNode(1f, true);

        // Bottom of cell 2, kept separate from end2, which is the bottom of cell 1, so each cell
        // in the second band has its own bottom edge.
        y10 = new CurveNode(1, true);

        x00 = new CurveNode(0, false);
        x1a = new CurveNode(0, false);
        x1b = new CurveNode(0.5f, false);
        y1 = new CurveNode(1f, false);
        y01 = new CurveNode(1f, false);

        setNeighbors(start, x00, y01);
        setUpperNeighbors(start, end1);
        setNeighbors(end1, startAnchor, endAnchor);
        setLowerNeighbors(end1, start);
        setUpperNeighbors(end1, end2, y10);
        setNeighbors(end2, x1a, x1b);
        setLowerNeighbors(end2, end1);
        setNeighbors(y10, x1b, y1);
        setLowerNeighbors(y10, end1);

        setNeighbors(x00, start, end1);
        setUpperNeighbors(x00, y01);
        setNeighbors(x1a, end1, end2);
        setUpperNeighbors(x1a, x1b);
        setNeighbors(x1b, end1, endAnchor);
        setLowerNeighbors(x1b, x1a);
        setUpperNeighbors(x1b, y1);
        setNeighbors(y01, start, end1);
        setLowerNeighbors(y01, new CurveNode[]{x00});
        setNeighbors(y1, end1, y10);
        setLowerNeighbors(y1, new CurveNode[]{x1b});

        // Unlike the other layouts here, the nodes built with false come first. getAnchorValues
        // therefore lists them before the others, and isPointInside checks y10 first.
        copyNodes(anchors, x00, x1a, x1b, y01, y1, start, end1, end2, y10);
        cells[0] = new Transition(x00, start, y01, end1);
        cells[1] = new Transition(x1a, end1, x1b, end2);
        cells[2] = new Transition(x1b, end1, y1, y10);
    }
}
