/*
 * Four cells made with createCell: cell 0 covers the whole unit square, and cells 1 to 3 are bands
 * laid over it. The layout draws cells with white backgrounds and reports cell 0 as not movable.
 */
package app.fuzzy;

public class FourCellLayout extends CellSplitView {

    public FourCellLayout() {
        super(4);

        anchors = new CurveNode[16];

        cells[0] = createCell(0, 1, 0, 1);
        // Three bands 0.25333333 tall with 0.06 gaps fill the stored height exactly: 3 ×
        // 0.25333333 + 4 × 0.06 = 1.
        cells[1] = createCell(0.06f, 0.31333333f, 0.2f, 0.8f);
        cells[2] = createCell(0.37333333f, 0.62666667f, 0.2f, 0.8f);
        cells[3] = createCell(0.68666667f, 0.94f, 0.2f, 0.8f);
    }

    @Override
    public boolean hasCellBackground(){
        return true;
    }

    @Override
    public boolean isIndexMovable(int index) {
        return index > 0;
    }
}
