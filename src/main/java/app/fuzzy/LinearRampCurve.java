/*
 * Builds two nested cells, the outer spanning 0 to 1 and the inner 0.25 to 0.75, and reports only
 * index 1 as movable.
 */
package app.fuzzy;

public class LinearRampCurve extends CellSplitView {

  @Override
  public boolean isIndexMovable(int index) {
    return index == 1;
  }

  @Override
  public boolean hasCellBackground() {
    return true;
  }

  public LinearRampCurve() {
    super(2);
    anchors = new CurveNode[8];

    cells[0] = createCell(0, 1, 0, 1);
    cells[1] = createCell(0.25f, 0.75f, 0.25f, 0.75f);

  }
}
