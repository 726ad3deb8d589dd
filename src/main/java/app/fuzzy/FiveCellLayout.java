/*
 * Builds a five-cell layout by hand from thirteen shared nodes. Cell 0 fills the first half across
 * over the full height, and cells 1 to 4 stack in the other half at stored heights 0–0.25,
 * 0.25–0.5, 0.5–0.75 and 0.75–1. Node x01 at 0.5 is the right edge of cell 0 and the left edge of
 * every other cell, so dragging it resizes all five. Nodes built with true serve only as a cell's
 * top or bottom, and those built with false only as its left or right.
 */
package app.fuzzy;

public class FiveCellLayout extends CellSplitView {

    public FiveCellLayout() {
        super(5);
        // Filled all at once by copyNodes below. createCell is not used, so anchorCount stays 0.
        anchors = new CurveNode[13];

        CurveNode start0, start1, end_0, end_1, end_2, end_3, end_4,
                x00, x01, x02, y_0, y_1, y_2;

        start0 = new CurveNode(0, true);
        start1 = new CurveNode(0, true);
        end_0 = new CurveNode(0.25f, true);
        end_1 = new CurveNode(0.5f, true);
        end_2 = new CurveNode(0.75f, true);
        end_3 = new CurveNode(1f, true);
        end_4 = new CurveNode(1f, true);

        x00 = new CurveNode(0, false);
        x01 = new CurveNode(0.5f, false);
        x02 = new CurveNode(1f, false);

        y_0 = new CurveNode(1f, false);
        y_1 = new CurveNode(1f, false);
        y_2 = new CurveNode(1f, false);

        setNeighbors(start0, x00, x01);
        setUpperNeighbors(start0, end_3);

        setNeighbors(start1, x01, x02);
        setUpperNeighbors(start1, end_0);

        // end_0, end_1 and end_2 divide the right column, each spanning from x01 to the fixed
        // endAnchor. Upper and lower links chain start1, end_0, end_1, end_2 and end_4 in order.
        setNeighbors(end_0, x01, endAnchor);
        setUpperNeighbors(end_0, end_1);
        setLowerNeighbors(end_0, start1);

        setNeighbors(end_1, x01, endAnchor);
        setUpperNeighbors(end_1, end_2);
        setLowerNeighbors(end_1, end_0);

        setNeighbors(end_2, x01, endAnchor);
        setUpperNeighbors(end_2, end_4);
        setLowerNeighbors(end_2, end_1);

        setNeighbors(end_3, x00, x01);
        setLowerNeighbors(end_3, start0);

        setNeighbors(end_4, x01, y_2);
        setLowerNeighbors(end_4, end_2);


        setNeighbors(x00, start0, end_3);
        setUpperNeighbors(x00, x01);

        // The shared divider spans the full height between the fixed bounds. It lists the right
        // edges of all four right-hand cells as upper neighbours and x00 as its lower neighbour.
        setNeighbors(x01, startAnchor, endAnchor);
        setUpperNeighbors(x01, x02, y_0, y_1, y_2);
        setLowerNeighbors(x01, x00);

        setNeighbors(x02, start1, end_0);
        setLowerNeighbors(x02, x01);

        setNeighbors(y_0, end_0, end_1);
        setLowerNeighbors(y_0, x01);
        setNeighbors(y_1, end_1, end_2);
        setLowerNeighbors(y_1, x01);
        setNeighbors(y_2, end_2, end_4);
        setLowerNeighbors(y_2, x01);


        // This order is the order of getAnchorValues and setAnchorValues for this layout.
        copyNodes(anchors, new CurveNode[]{start0, start1, end_0, end_1, end_2, end_3, end_4,
                x00, x01, x02, y_0, y_1, y_2});

        cells[0] = new Transition(x00, start0, x01, end_3);
        cells[1] = new Transition(x01, start1, x02, end_0);
        cells[2] = new Transition(x01, end_0, y_0, end_1);
        cells[3] = new Transition(x01, end_1, y_1, end_2);
        cells[4] = new Transition(x01, end_2, y_2, end_4);

    }

}
