package app.fuzzy;

public class StateGraphF extends CellSplitView
{

  public StateGraphF()
  {
    // Five cells, indices 0 to 4, are assigned below.
    super(5);

    // Fourteen slots: six true-flag and eight false-flag nodes.
    anchors = new CurveNode[14];

    CurveNode N, fM, M, fP, P, fH, H, Nh, fMh, Mh, fPh, Ph, fHh, Hh;

    N = new CurveNode(0, true);
    fM = new CurveNode(0, true);
    M = new CurveNode(0, true);
    fP = new CurveNode(0.333f, true);
    P = new CurveNode(0.666f, true);
    fH = new CurveNode(1, true);

    Nh = new CurveNode(0, false);
    fMh = new CurveNode(0, false);
    Mh = new CurveNode(0, false);
    fPh = new CurveNode(0.333f, false);
    Ph = new CurveNode(0.666f, false);
    fHh = new CurveNode(1, false);
    Hh = new CurveNode(1, false);
    // H is built with false among the h nodes. It is the false-flag third node of cells[4], while
    // fH holds the true side.
    H = new CurveNode(1, false);

    // triangle de N 
    setBounds(N, Nh, fPh);
    setNext(N, fP);

    // triangle de fM
    setBounds(fM, fPh, Ph);
    setNext(fM, fP);

    // triangle de M
    setBounds(M, Ph, fHh);
    setNext(M, fP);

    // triangle de fP
    setBounds(fP, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fP, P);
    // fP has three previous nodes, N, fM and M. Cells 0 to 2 all end their true side at fP.
    setPrevious(fP, N, fM, M);

    // triangle de P
    setBounds(P, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(P, fH);
    setPrevious(P, fP);

    // triangle de fH
    setBounds(fH, Mh, H);
    setPrevious(fH, P);

    // triangle de Nh
    setBounds(Nh, N, fP);
    setNext(Nh, fPh);

    // triangle de fMh
    setBounds(fMh, fP, P);
    setNext(fMh, Hh);

    // triangle de Mh
    setBounds(Mh, P, fH);
    setNext(Mh, H);

    // triangle de fPh
    setBounds(fPh, CellSplitView.lowBound, fP);
    setNext(fPh, Ph);
    setPrevious(fPh, Nh);

    // triangle de Ph
    setBounds(Ph, CellSplitView.lowBound, fP);
    setNext(Ph, fHh);
    setPrevious(Ph, fPh);

    // triangle de fHh
    setBounds(fHh, M, fP);
    setPrevious(fHh, Ph);

    // triangle de Hh
    setBounds(Hh, fP, P);
    setPrevious(Hh, fMh);

    // triangle de H
    setBounds(H, P, fH);
    setPrevious(H, Mh);

    copyNodes(anchors, new CurveNode[] { N, fM, M, fP, P, fH, Nh, fMh, Mh, fPh, Ph, fHh, Hh, H });

    cells[0] = new Transition(Nh, N, fPh, fP);
    cells[1] = new Transition(fPh, fM, Ph, fP);
    cells[2] = new Transition(Ph, M, fHh, fP);
    cells[3] = new Transition(fMh, fP, Hh, P);
    cells[4] = new Transition(Mh, P, H, fH);
  }

}
