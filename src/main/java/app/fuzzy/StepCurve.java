/*
 * Builds one full-range cell, then four cells that share the pair 0.25 to 0.75. Their second pairs
 * are each 0.175 wide with 0.06 gaps, for example 0.06 to 0.235 and then 0.295 to 0.47.
 */
package app.fuzzy;

public class StepCurve extends CellSplitView {
    public StepCurve() {
        super(5);
        anchors = new CurveNode[20];

        final float slope = 0.25f;

        cells[0] = createCell(0, 1, 0, 1);

        cells[1] = createCell(slope, 1 - slope, 0.06f, 0.23500001f);

        cells[2] = createCell(slope, 1 - slope, 0.29500002f, 0.47000003f);

        cells[3] = createCell(slope, 1 - slope, 0.53000003f, 0.70500004f);

        cells[4] = createCell(slope, 1 - slope, 0.76500005f, 0.94f);
    }

    @Override
    public boolean isIndexMovable(int index) { return index > 0; }

    @Override
    public boolean hasCellBackground() { return true; }
}
