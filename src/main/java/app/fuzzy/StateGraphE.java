/*
 * Builds an eleven-node graph, five nodes built with true and six with false, and splits it into
 * four cells. fM is the hub: it follows N and fans out to M, fH and H, and each of those ends its
 * own cell.
 */
package app.fuzzy;

public class StateGraphE extends CellSplitView
{

  public StateGraphE()
  {
    // Four equals the number of cells entries assigned at the end.
    super(4);

    anchors = new CurveNode[11];

    CurveNode N, fM, M, fH, H, Nh, fMh, Mh, fHh, Hh, Mx;

    N = new CurveNode(0, true);
    fM = new CurveNode(0.5f, true);
    M = new CurveNode(1, true);
    fH = new CurveNode(1, true);
    H = new CurveNode(1, true);
    Nh = new CurveNode(0, false);
    fMh = new CurveNode(0, false);
    Mh = new CurveNode(0.333f, false);
    fHh = new CurveNode(0.666f, false);
    Hh = new CurveNode(1, false);
    Mx = new CurveNode(1, false);

    // triangle de N 
    setBounds(N, Nh, Hh);
    setNext(N, fM);

    // triangle de fM 
    setBounds(fM, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fM, M, fH, H);
    setPrevious(fM, N);

    // triangle de M 
    setBounds(M, fMh, Mh);
    setPrevious(M, fM);

    // triangle de fH 
    setBounds(fH, Mh, fHh);
    setPrevious(fH, fM);

    // triangle de H 
    setBounds(H, fHh, Mx);
    setPrevious(H, fM);

    // triangle de Nh 
    setBounds(Nh, N, fM);
    setNext(Nh, Hh);

    // triangle de fMh 
    setBounds(fMh, fM, M);
    setNext(fMh, Mh);

    // triangle de Mh 
    setBounds(Mh, fM, CellSplitView.highBound);
    setNext(Mh, fHh);
    setPrevious(Mh, fMh);

    // triangle de fHh 
    setBounds(fHh, fM, CellSplitView.highBound);
    setNext(fHh, Mx);
    setPrevious(fHh, Mh);

    // triangle de Hh 
    setBounds(Hh, N, fM);
    setPrevious(Hh, Nh);

    // triangle de Mx 
    setBounds(Mx, fM, CellSplitView.highBound);
    setPrevious(Mx, fHh);

    copyNodes(anchors, new CurveNode[] { N, fM, M, fH, H, Nh, fMh, Mh, fHh, Hh, Mx });

    cells[0] = new Transition(Nh, N, Hh, fM);
    // Cells 1 to 3 cut the false range into the steps fMh to Mh (0 to 0.333), Mh to fHh (0.333 to
    // 0.666) and fHh to Mx (0.666 to 1). Each step also matches the bounds set on that cell's
    // fourth node.
    cells[1] = new Transition(fMh, fM, Mh, M);
    cells[2] = new Transition(Mh, fM, fHh, fH);
    cells[3] = new Transition(fHh, fM, Mx, H);
  }

}
