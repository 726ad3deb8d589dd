/*
 * Builds a twelve-cell CellSplitView curve from seven true-flag nodes a0 to a6, spaced in sixths
 * from 0 to 1, and six false-flag nodes a7 to a12. The cells form three true-axis bands of four
 * cells each: a0..a2, a2..a4 and a4..a6. Here the nodes are registered with setNodes before their
 * ranges and links are set.
 */
package app.fuzzy;

public class SteppedCurve extends CellSplitView {

  public SteppedCurve() {
    super(12);
    // Thirteen slots, one for each node created below.
    anchors = new CurveNode[12 + 1];

    CurveNode a0 = new CurveNode(0, true);
    CurveNode a1 = new CurveNode(0.166f, true);
    CurveNode a2 = new CurveNode(0.333f, true);
    CurveNode a3 = new CurveNode(0.5f, true);
    CurveNode a4 = new CurveNode(0.666f, true);
    CurveNode a5 = new CurveNode(0.833f, true);
    CurveNode a6 = new CurveNode(1, true);
    CurveNode a7 = new CurveNode(0, false);
    CurveNode a8 = new CurveNode(0.25f, false);
    CurveNode a9 = new CurveNode(0.5f, false);
    CurveNode a10 = new CurveNode(0.75f, false);
    CurveNode a11 = new CurveNode(0.75f, false);
    CurveNode a12 = new CurveNode(1, false);

    CurveNode[] arr = new CurveNode[13];
    arr[0] = a0;
    arr[1] = a1;
    arr[2] = a2;
    arr[3] = a3;
    arr[4] = a4;
    arr[5] = a5;
    arr[6] = a6;
    arr[7] = a7;
    arr[8] = a8;
    arr[9] = a9;
    arr[10] = a10;
    arr[11] = a11;
    arr[12] = a12;
    setNodes(anchors, arr);

    // Nodes that split only part of the grid get bounded ranges that match the cells they edge: a1
    // and a5 stop at a9, a3 starts at a9, a8 lies in a2..a4, a10 in lowBound..a2 and a11 in
    // a4..highBound.
    setRange(a0, lowBound, highBound);
    linkNext(a0, a1);
    setRange(a1, lowBound, a9);
    linkNext(a1, a2);
    linkPrev(a1, a0);

    setRange(a2, lowBound, highBound);
    linkNext(a2, a3);
    linkPrev(a2, a1);


    setRange(a3, a9, a12);
    linkNext(a3, a4);
    linkPrev(a3, a2);

    setRange(a4, lowBound, highBound);
    linkNext(a4, a5);
    linkPrev(a4, a3);

    setRange(a5, lowBound, a9);
    linkNext(a5, a6);
    linkPrev(a5, a4);

    setRange(a6, lowBound, highBound);
    linkPrev(a6, a5);

    setRange(a7, lowBound, highBound);
    linkNext(a7, a8);

    setRange(a8, a2, a4);
    linkNext(a8, a9);
    linkPrev(a8, a7);

    setRange(a9, lowBound, highBound);
    linkNext(a9, a10, a11);
    linkPrev(a9, a8);

    setRange(a10, lowBound, a2);
    linkNext(a10, a12);
    linkPrev(a10, a9);

    setRange(a11, a4, highBound);
    linkNext(a11, a12);
    linkPrev(a11, a9);

    setRange(a12, lowBound, highBound);
    linkPrev(a12, a11, a10);

    // In the first band, a1 (0.166) splits only the false-axis span a7..a9 (0 to 0.5), while a10
    // splits a9..a12 at 0.75 across the whole a0..a2 band.
    cells[0] = new Transition(a7, a0, a9, a1);
    cells[1] = new Transition(a7, a1, a9, a2);
    cells[2] = new Transition(a9, a0, a10, a2);
    cells[3] = new Transition(a10, a0, a12, a2);

    cells[4] = new Transition(a7, a2, a8, a4);
    cells[5] = new Transition(a8, a2, a9, a4);
    cells[6] = new Transition(a9, a2, a12, a3);
    cells[7] = new Transition(a9, a3, a12, a4);

    cells[8] = new Transition(a7, a4, a9, a5);
    cells[9] = new Transition(a7, a5, a9, a6);
    cells[10] = new Transition(a9, a4, a11, a6);
    cells[11] = new Transition(a11, a4, a12, a6);
  }
}
