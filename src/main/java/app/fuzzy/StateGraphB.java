/*
 * Builds a fixed graph of fourteen CurveNode objects, split by the boolean given to each
 * constructor, then fills six cells with Transition records. Each setBounds call gives a node two
 * bounds, taken from the opposite boolean group or from CellSplitView.lowBound and highBound. The
 * setNext and setPrevious calls link nodes only within one group.
 */
package app.fuzzy;

public class StateGraphB extends CellSplitView
{

  public StateGraphB()
  {
    // The argument equals the number of cells entries written at the end, indices 0 to 5.
    super(6);

    anchors = new CurveNode[14];

    CurveNode fL, L, fB, B, fH, H, fA, A, fLh, Lh, fBh, Bh, fHh, Hh;

    fL = new CurveNode(0, true);
    L = new CurveNode(0, true);
    fB = new CurveNode(0.333f, true);
    B = new CurveNode(0.666f, true);
    fH = new CurveNode(1, true);
    H = new CurveNode(1, true);
    fA = new CurveNode(1, true);
    A = new CurveNode(0, false);

    fLh = new CurveNode(0, false);
    Lh = new CurveNode(0, false);
    fBh = new CurveNode(0.333f, false);
    Bh = new CurveNode(0.666f, false);
    fHh = new CurveNode(1, false);
    Hh = new CurveNode(1, false);

    // triangle de fL 
    setBounds(fL, A, fBh);
    setNext(fL, fB);

    // triangle de L
    setBounds(L, fBh, fHh);
    setNext(L, B);

    // triangle de fB
    setBounds(fB, CellSplitView.lowBound, fBh);
    setNext(fB, B);
    setPrevious(fB, fL);

    // triangle de B
    setBounds(B, CellSplitView.lowBound, CellSplitView.highBound);
    // Each setNext in this constructor is mirrored by a setPrevious on the target. For example, B
    // lists fH, H and fA as successors, and each of those names B as its predecessor.
    setNext(B, fH, H, fA);
    setPrevious(B, fB, L);

    // triangle de fH
    setBounds(fH, Lh, fBh);
    setPrevious(fH, B);

    // triangle de H
    setBounds(H, fBh, Bh);
    setPrevious(H, B);

    // triangle de fA
    setBounds(fA, Bh, Hh);
    setPrevious(fA, B);

    // triangle de A
    setBounds(A, fL, fB);
    setNext(A, fBh);

    // triangle de fLh
    setBounds(fLh, fB, B);
    setNext(fLh, fBh);

    // triangle de Lh
    setBounds(Lh, B, fH);
    setNext(Lh, fBh);
    
    // triangle de fBh
    setBounds(fBh, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fBh, Bh, fHh);
    setPrevious(fBh, A, fLh, Lh);

    // triangle de Bh
    setBounds(Bh, B, CellSplitView.highBound);
    setNext(Bh, Hh);
    setPrevious(Bh, fBh);

    // triangle de fHh
    setBounds(fHh, L, B);
    setPrevious(fHh, fBh);

    // triangle de Hh
    setBounds(Hh, B, fA);
    setPrevious(Hh, Bh);

    copyNodes(anchors, new CurveNode[] { fL, L, fB, B, fH, H, fA, A, fLh, Lh, fBh, Bh, fHh, Hh });

    // Each Transition takes, in order, a node built with false, one built with true, another false
    // one and another true one.
    cells[0] = new Transition(A, fL, fBh, fB);

    cells[1] = new Transition(fLh, fB, fBh, B);
    cells[2] = new Transition(Lh, B, fBh, fH);

    cells[3] = new Transition(fBh, L, fHh, B);
    cells[4] = new Transition(fBh, B, Bh, H);
    cells[5] = new Transition(Bh, B, Hh, fA);
  }

}
