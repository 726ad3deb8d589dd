/*
 * Creates four cells directly from float bounds via createCell, with no node wiring.
 */
package app.fuzzy;

/** Basis of four cells, each created from its bounds. */
public class SplineBasisAlt extends CellSplitView {
   
   @Override public boolean isIndexMovable(int index) { return index > 0; }
   
   @Override public boolean hasCellBackground() { return true; }
   
   
   public SplineBasisAlt() {
      super(4);
      anchors = new CurveNode[16];
      cells[0] = createCell(0f, 1f, 0f, 1f); 
      // Cells 1 to 3 repeat the 0.2–0.8 pair, and their last pair shifts by 0.31333333 each time,
      // starting at 0.06–0.31333333.
      cells[1] = createCell(0.2f, 0.8f, 0.06f, 0.31333333f); 
      cells[2] = createCell(0.2f, 0.8f, 0.37333333f, 0.62666667f); 
      cells[3] = createCell(0.2f, 0.8f, 0.68666667f, 0.94f); 
   }
}
