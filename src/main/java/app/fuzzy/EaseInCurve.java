/*
 * Builds a four-cell CellSplitView curve from five true-flag nodes (aA) and seven false-flag nodes
 * (aB). Ranges and next/prev links are set first, then the twelve nodes are registered with
 * setNodes. Each Transition uses two aB nodes and two aA nodes as its edges. The aA chain runs
 * from aA1 and aA2 into aA3, then to aA4, then to aA5.
 */
package app.fuzzy;

public class EaseInCurve extends CellSplitView {

  public EaseInCurve() {
    super(4);
    anchors = new CurveNode[12];

    CurveNode aA1 = new CurveNode(0, true);
    CurveNode aA2 = new CurveNode(0, true);
    CurveNode aA3 = new CurveNode(0.333f, true);
    CurveNode aA4 = new CurveNode(0.666f, true);
    CurveNode aA5 = new CurveNode(1, true);
    // aB1, aB2 and aB3 all start at 0 but head separate chains: aB1 to aB4 to aB5, aB2 to aB6, and
    // aB3 to aB7.
    CurveNode aB1 = new CurveNode(0, false);
    CurveNode aB2 = new CurveNode(0, false);
    CurveNode aB3 = new CurveNode(0, false);
    CurveNode aB4 = new CurveNode(0.5f, false);
    CurveNode aB5 = new CurveNode(1, false);
    CurveNode aB6 = new CurveNode(1, false);
    CurveNode aB7 = new CurveNode(1, false);

    CurveNode[] arr = new CurveNode[12];

    setRange(aA1, aB1, aB4);
    linkNext(aA1, aA3);
    setRange(aA2, aB4, aB5);
    linkNext(aA2, aA3);
    setRange(aA3, lowBound, highBound);
    linkNext(aA3, aA4);
    linkPrev(aA3, aA1, aA2);
    setRange(aA4, lowBound, highBound);
    linkNext(aA4, aA5);
    linkPrev(aA4, aA3);
    setRange(aA5, aB3, aB7);
    linkPrev(aA5, aA4);
    setRange(aB1, aA1, aA3);
    linkNext(aB1, aB4);
    setRange(aB2, aA3, aA4);
    linkNext(aB2, aB6);
    setRange(aB3, aA4, aA5);
    linkNext(aB3, aB7);

    setRange(aB4, lowBound, aA3);
    linkNext(aB4, aB5);
    linkPrev(aB4, aB1);

    setRange(aB5, aA2, aA3);
    linkPrev(aB5, aB4);

    setRange(aB6, aA3, aA4);
    linkPrev(aB6, aB2);

    setRange(aB7, aA4, aA5);
    linkPrev(aB7, aB3);

    int offset = 0;
    arr[offset++] = aA1;
    arr[offset++] = aA2;
    arr[offset++] = aA3;
    arr[offset++] = aA4;
    arr[offset++] = aA5;
    arr[offset++] = aB1;
    arr[offset++] = aB2;
    arr[offset++] = aB3;
    arr[offset++] = aB4;
    arr[offset++] = aB5;
    arr[offset++] = aB6;
    arr[offset++] = aB7;

    setNodes(anchors, arr);

    // The first two cells split the aA1..aA3 band at aB4 (0.5), while the last two each span the
    // full aB width from 0 to 1.
    cells[0] = new Transition(aB1, aA1, aB4, aA3);
    cells[1] = new Transition(aB4, aA2, aB5, aA3);
    cells[2] = new Transition(aB2, aA3, aB6, aA4);
    cells[3] = new Transition(aB3, aA4, aB7, aA5);

  }
}
