/*
 * Builds a five-cell CellSplitView curve from seven true-flag nodes (aA) and five false-flag nodes
 * (aB). Each node gets a range and is linked into next/prev chains, then the twelve nodes are
 * registered with setNodes and used as Transition edges. aA4 (0.5) and aB3 (0.333) are hubs where
 * several chains meet.
 */
package app.fuzzy;

public class EaseInOutCurve extends CellSplitView {

  public EaseInOutCurve() {
    super(5);
    anchors = new CurveNode[12];

    CurveNode aA1 = new CurveNode(0, true);
    CurveNode aA2 = new CurveNode(0, true);
    CurveNode aA3 = new CurveNode(0, true);
    CurveNode aA4 = new CurveNode(0.5f, true);
    CurveNode aA5 = new CurveNode(1, true);
    CurveNode aA6 = new CurveNode(1, true);
    CurveNode aA7 = new CurveNode(1, true);
    CurveNode aB1 = new CurveNode(0, false);
    CurveNode aB2 = new CurveNode(0, false);
    CurveNode aB3 = new CurveNode(0.333f, false);
    CurveNode aB4 = new CurveNode(0.666f, false);
    CurveNode aB5 = new CurveNode(1, false);

    CurveNode[] arr = new CurveNode[12];

    setRange(aA1, aB1, aB3);
    linkNext(aA1, aA4);
    setRange(aA2, aB3, aB4);
    linkNext(aA2, aA4);
    setRange(aA3, aB4, aB5);
    linkNext(aA3, aA7);
    // aA4's range ends at aB4, the right aB edge of every cell it bounds (cells 0 to 3); beyond
    // aB4, cells[4] uses aA3 and aA7 instead.
    setRange(aA4, lowBound, aB4);
    linkNext(aA4, aA5, aA6);
    linkPrev(aA4, aA1, aA2);
    setRange(aA5, aB2, aB3);
    linkPrev(aA5, aA4);
    setRange(aA6, aB3, aB4);
    linkPrev(aA6, aA4);
    setRange(aA7, aB4, aB5);
    linkPrev(aA7, aA3);
    setRange(aB1, aA1, aA4);
    linkNext(aB1, aB3);
    setRange(aB2, aA4, aA5);
    linkNext(aB2, aB3);
    setRange(aB3, lowBound, highBound);
    linkNext(aB3, aB4);
    linkPrev(aB3, aB1, aB2);
    setRange(aB4, lowBound, highBound);
    linkNext(aB4, aB5);
    linkPrev(aB4, aB3);
    setRange(aB5, aA3, aA7);
    linkPrev(aB5, aB4);

    int offset = 0;
    arr[offset++] = aA1;
    arr[offset++] = aA2;
    arr[offset++] = aA3;
    arr[offset++] = aA4;
    arr[offset++] = aA5;
    arr[offset++] = aA6;
    arr[offset++] = aA7;
    arr[offset++] = aB1;
    arr[offset++] = aB2;
    arr[offset++] = aB3;
    arr[offset++] = aB4;
    arr[offset++] = aB5;

    setNodes(anchors, arr);

    // cells[0] and cells[1] split the aB band aB1..aB3 (0 to 0.333) at aA4 (0.5) along the aA
    // axis.
    cells[0] = new Transition(aB1, aA1, aB3, aA4);
    cells[1] = new Transition(aB2, aA4, aB3, aA5);
    cells[2] = new Transition(aB3, aA2, aB4, aA4);
    cells[3] = new Transition(aB3, aA4, aB4, aA6);
    cells[4] = new Transition(aB4, aA3, aB5, aA7);
  }
}
