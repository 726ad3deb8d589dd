package app.fuzzy;

public class StateGraphA extends CellSplitView
{

  public StateGraphA()
  {
    // The count passed to super is the number of cells filled below, indices 0 to 4; change it
    // together with the cells[] assignments.
    super(5);

    // Fourteen slots, one per node in the copyNodes list.
    anchors = new CurveNode[14];

    CurveNode fL, L, fB, B, fH, H, fA, A, fLh, Lh, fBh, Bh, fHh, Hh;

    fL = new CurveNode(0, true);
    L = new CurveNode(0, true);
    fB = new CurveNode(0, true);
    B = new CurveNode(0.333f, true);
    fH = new CurveNode(0.666f, true);
    H = new CurveNode(1, true);
    fA = new CurveNode(1, true);
    A = new CurveNode(1, true);

    fLh = new CurveNode(0, false);
    Lh = new CurveNode(0.333f, false);
    fBh = new CurveNode(0.666f, false);
    Bh = new CurveNode(1, false);
    fHh = new CurveNode(1, false);
    Hh = new CurveNode(1, false);

    // triangle de fL 
    setBounds(fL, fLh, Lh);
    // fL is bounded by fLh and Lh, the false-flag ends of cells[0]. fLh is in turn bounded by fL
    // and H, the true-flag ends of that same cell.
    setNext(fL, H);

    // triangle de L
    setBounds(L, Lh, fBh);
    setNext(L, fA);

    // triangle de fB
    setBounds(fB, fBh, Bh);
    setNext(fB, B);

    // triangle de B
    setBounds(B, fBh, CellSplitView.highBound);
    setNext(B, fH);
    setPrevious(B, fB);

    // triangle de fH
    setBounds(fH, fBh, CellSplitView.highBound);
    setNext(fH, A);
    setPrevious(fH, B);

    // triangle de H
    setBounds(H, fLh, Lh);
    setPrevious(H, fL);

    // triangle de fA
    setBounds(fA, Lh, fBh);
    setPrevious(fA, L);

    // triangle de A
    setBounds(A, fBh, Hh);
    setPrevious(A, fH);

    // triangle de fLh
    setBounds(fLh, fL, H);
    setNext(fLh, Lh);

    // triangle de Lh
    setBounds(Lh, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(Lh, fBh);
    setPrevious(Lh, fLh);

    // triangle de fBh
    setBounds(fBh, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fBh, Bh, fHh, Hh);
    setPrevious(fBh, Lh);

    // triangle de Bh
    setBounds(Bh, fB, B);
    setPrevious(Bh, fBh);

    // triangle de fHh
    setBounds(fHh, B, fH);
    setPrevious(fHh, fBh);

    // triangle de Hh
    setBounds(Hh, fH, A);
    setPrevious(Hh, fBh);

    copyNodes(anchors, new CurveNode[] { fL, L, fB, B, fH, H, fA, A, fLh, Lh, fBh, Bh, fHh, Hh });

    // Each Transition takes a false-flag node, then a true-flag node, then another false-flag node
    // and another true-flag node. Here each pair repeats a setNext link above: fLh to Lh, and fL
    // to H.
    cells[0] = new Transition(fLh, fL, Lh, H);

    cells[1] = new Transition(Lh, L, fBh, fA);

    cells[2] = new Transition(fBh, fB, Bh, B);
    cells[3] = new Transition(fBh, B, fHh, fH);

    cells[4] = new Transition(fBh, fH, Hh, A);
  }

}
