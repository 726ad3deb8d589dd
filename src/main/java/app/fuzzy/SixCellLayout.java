/*
 * Builds a six-cell layout by hand from fifteen shared nodes. Divider end_0 at stored height 0.5
 * splits the square into a first band of two half-width cells and a second band of four
 * quarter-width cells. end_0 is the bottom of cells 0 and 1 and the top of cells 2 to 5, so
 * dragging it resizes all six. Each band has its own vertical dividers, x03 in the first and x02,
 * x04 and x05 in the second, so moving one band's divider leaves the other band alone.
 */
package app.fuzzy;

public class SixCellLayout extends CellSplitView {

    public SixCellLayout() {
        super(6);
        anchors = new CurveNode[15];

        CurveNode start0, start1, end_0, end_1, end_2, end_3, end_4,
                x00, x01, x02, x03, x04, x05, x10, x11;

        start0 = new CurveNode(0, true);
        start1 = new CurveNode(0, true);
        end_0 = new CurveNode(0.5f, true);
        end_1 = new CurveNode(1f, true);
        end_2 = new CurveNode(1f, true);
        end_3 = new CurveNode(1f, true);
        end_4 = new CurveNode(1f, true);

        // x00 and x01 both sit at 0, and x10 and x11 both sit at 1, giving each band separate
        // outer left and right edges. Likewise x03 and x04 are separate dividers at 0.5.
        x00 = new CurveNode(0, false);
        x01 = new CurveNode(0, false);
        x02 = new CurveNode(0.25f, false);
        x03 = new CurveNode(0.5f, false);
        x04 = new CurveNode(0.5f, false);
        x05 = new CurveNode(0.75f, false);
        x10 = new CurveNode(1f, false);
        x11 = new CurveNode(1f, false);

        setNeighbors(start0, x00, x03);
        setUpperNeighbors(start0, end_0);

        setNeighbors(start1, x03, x10);
        setUpperNeighbors(start1, end_0);


        // end_0 spans the full width between the fixed bounds. It lists the bottoms of cells 2 to
        // 5 as upper neighbours and the tops of cells 0 and 1 as lower neighbours.
        setNeighbors(end_0, startAnchor, endAnchor);
        setUpperNeighbors(end_0, end_1, end_2, end_3, end_4);
        setLowerNeighbors(end_0, start0, start1);
        setNeighbors(end_1, x01, x02);
        setLowerNeighbors(end_1, end_0);
        setNeighbors(end_2, x02, x04);
        setLowerNeighbors(end_2, end_0);
        setNeighbors(end_3, x04, x05);
        setLowerNeighbors(end_3, end_0);
        setNeighbors(end_4, x05, x11);
        setLowerNeighbors(end_4, end_0);

        setNeighbors(x00, start0, end_0);
        setUpperNeighbors(x00, x03);

        setNeighbors(x01, end_0, end_1);
        setUpperNeighbors(x01, x02);

        // x02, x04 and x05 each span from end_0 to endAnchor. Upper and lower links chain x01,
        // x02, x04, x05 and x11 left to right across the second band.
        setNeighbors(x02, end_0, endAnchor);
        setUpperNeighbors(x02, x04);
        setLowerNeighbors(x02, x01);

        setNeighbors(x03, startAnchor, end_0);
        setUpperNeighbors(x03, x10);
        setLowerNeighbors(x03, x00);

        setNeighbors(x04, end_0, endAnchor);
        setUpperNeighbors(x04, x05);
        setLowerNeighbors(x04, x02);
        setNeighbors(x05, end_0, endAnchor);
        setUpperNeighbors(x05, x11);
        setLowerNeighbors(x05, x04);
        setNeighbors(x10, start1, end_0);
        setLowerNeighbors(x10, x03);
        setNeighbors(x11, end_0, end_4);
        setLowerNeighbors(x11, x05);

        // This order is the order of getAnchorValues and setAnchorValues for this layout.
        copyNodes(anchors, new CurveNode[]{start0, start1, end_0, end_1, end_2,
                end_3, end_4, x00, x01, x02, x03, x04, x05,
                x10, x11});

        cells[0] = new Transition(x00, start0, x03, end_0);
        cells[1] = new Transition(x03, start1, x10, end_0);
        cells[2] = new Transition(x01, end_0, x02, end_1);
        cells[3] = new Transition(x02, end_0, x04, end_2);
        cells[4] = new Transition(x04, end_0, x05, end_3);
        cells[5] = new Transition(x05, end_0, x11, end_4);
    }
}
