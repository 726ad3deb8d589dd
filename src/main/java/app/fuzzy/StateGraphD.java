/*
 * Builds a nine-node graph, five nodes built with true and four with false, and splits it into
 * three cells. Each node's bounds come from the other group or from the CellSplitView limits.
 * Every next link is mirrored by a previous link.
 */
package app.fuzzy;

public class StateGraphD extends CellSplitView
{

  public StateGraphD()
  {
    super(3);

    anchors = new CurveNode[9];

    CurveNode fN, N, fM, M, fP, fNh, Nh, fMh, Mh;

    fN = new CurveNode(0, true);
    N = new CurveNode(0, true);
    fM = new CurveNode(0.5f, true);
    M =  new CurveNode(1, true);
    fP = new CurveNode(1, true);
    fNh = new CurveNode(0, false);
    Nh = new CurveNode(0, false);
    fMh = new CurveNode(0.5f, false);
    Mh = new CurveNode(1, false);

    // triangle de fN 
    setBounds(fN, fNh, fMh);
    setNext(fN, fM);

    // triangle de N
    setBounds(N, fMh, Mh);
    setNext(N, fP);

    // triangle de fM
    setBounds(fM, CellSplitView.lowBound, fMh);
    setPrevious(fM, fN);
    setNext(fM, M);

    // triangle de M
    setBounds(M, Nh, fMh);
    setPrevious(M, fM);

    // triangle de fP 
    setBounds(fP, fMh, Mh);
    setPrevious(fP, N);

    // triangle de fNh
    setBounds(fNh, fN, fM);
    setNext(fNh, fMh);

    // triangle de Nh
    setBounds(Nh, fM, M);
    setNext(Nh, fMh);

    // triangle de fMh
    setBounds(fMh, CellSplitView.lowBound, CellSplitView.highBound);
    setPrevious(fMh, fNh, Nh);
    setNext(fMh, Mh);

    // triangle de Mh
    setBounds(Mh, N, fP);
    setPrevious(Mh, fMh);

    // anchors gets the four false-built nodes before the five true-built ones.
    copyNodes(anchors, new CurveNode[] { fNh, Nh, fMh, Mh, fN, N, fM, M, fP });

    cells[0] = new Transition(fNh, fN, fMh, fM);
    // N is bounded by fMh and Mh (values 0.5 and 1), the same false nodes this cell uses as first
    // and third. fP has those same bounds.
    cells[1] = new Transition(fMh, N, Mh, fP);
    cells[2] = new Transition(Nh, fM, fMh, M);
  }

}
