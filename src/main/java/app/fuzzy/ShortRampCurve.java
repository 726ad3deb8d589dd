/*
 * Builds two cells that overlap between 0.4 and 0.6, reports itself as cyclic with a cell
 * background, and reports only index 1 as movable.
 */
package app.fuzzy;

public class ShortRampCurve extends CellSplitView {

  @Override
  public boolean hasCellBackground() {
    return true;
  }

  public boolean isCyclic() {
    return true;
  }

  @Override
  public boolean isIndexMovable(int index) {
    return index == 1;
  }

  public ShortRampCurve() {
    super(2);
    anchors = new CurveNode[8];

    cells[0] = createCell(0f, 0.6f, 0, 0.6f);
    cells[1] = createCell(0.4f, 1f, 0.4f, 1);
  }
}
