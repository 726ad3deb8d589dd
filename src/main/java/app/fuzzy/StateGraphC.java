/*
 * Builds a graph of twelve CurveNode objects, six built with true and six with false, whose values
 * in each group run 0, 0.25, 0.5, 0.5, 0.75, 1.0. It then splits the space into thirteen cells.
 * Bounds tie each node to nodes of the other group or to the CellSplitView limits. Next and
 * previous links chain each group into a path that forks and rejoins.
 */
package app.fuzzy;

public class StateGraphC extends CellSplitView
{

  public StateGraphC()
  {
    // Thirteen equals the number of cells entries assigned below, indices 0 to 12.
    super(13);

    anchors = new CurveNode[12];

    CurveNode fLB, LB, XF, XB, EF, EB, fRB, RB, fLH, LH, RF, RH;

    fLB = new CurveNode(0, true);
    LB = new CurveNode(0.25f, true);
    XF = new CurveNode(0.5f, true);
    XB = new CurveNode(0.5f, true);
    EF = new CurveNode(0.75f, true);
    EB = new CurveNode(1.0f, true);
    fRB = new CurveNode(0, false);

    fLH = new CurveNode(0.25f, false);
    LH = new CurveNode(0.5f, false);
    RF = new CurveNode(0.5f, false);
    RH = new CurveNode(0.75f, false);
    RB = new CurveNode(1.0f, false);

    // anchors receives the six true-built nodes first, then the six false-built ones in ascending
    // value, with RB last.
    copyNodes(anchors, new CurveNode[] { fLB, LB, XF, XB, EF, EB, fRB, fLH, LH, RF, RH, RB });

    // triangle de fLB
    setBounds(fLB, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fLB, LB);

    // triangle de LB
    setBounds(LB, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(LB, XF, XB);
    setPrevious(LB, fLB);

    // triangle de XF
    setBounds(XF, CellSplitView.lowBound, fLH);
    setNext(XF, EF);
    setPrevious(XF, LB);

    // triangle de XB
    setBounds(XB, RH, CellSplitView.highBound);
    setNext(XB, EF);
    setPrevious(XB, LB);

    // triangle de EF
    setBounds(EF, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(EF, EB);
    setPrevious(EF, XF, XB);

    // triangle de EB
    setBounds(EB, CellSplitView.lowBound, CellSplitView.highBound);
    setPrevious(EB, EF);

    // triangle de fRB
    setBounds(fRB, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fRB, fLH);

    // triangle de fLH
    setBounds(fLH, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(fLH, LH, RF);
    setPrevious(fLH, fRB);

    // triangle de LH
    setBounds(LH, fLB, LB);
    setNext(LH, RH);
    setPrevious(LH, fLH);

    // triangle de RF
    setBounds(RF, EF, EB);
    setNext(RF, RH);
    setPrevious(RF, fLH);

    // triangle de RH
    setBounds(RH, CellSplitView.lowBound, CellSplitView.highBound);
    setNext(RH, RB);
    // RH names both RF and LH as predecessors, matching the two setNext calls that point to it.
    setPrevious(RH, RF, LH);

    // triangle de RB
    setBounds(RB, CellSplitView.lowBound, CellSplitView.highBound);
    setPrevious(RB, RH);

    // Cells 0 to 3 pair the true step fLB to LB with each consecutive step of the false chain fRB,
    // fLH, LH, RH, RB. Together these steps run from value 0 to 1.0.
    cells[0] = new Transition(fRB, fLB, fLH, LB);
    cells[1] = new Transition(fLH, fLB, LH, LB);
    cells[2] = new Transition(LH, fLB, RH, LB);
    cells[3] = new Transition(RH, fLB, RB, LB);

    cells[4] = new Transition(fRB, LB, fLH, XF);
    cells[5] = new Transition(fRB, XF, fLH, EF);

    cells[6] = new Transition(RH, LB, RB, XB);
    cells[7] = new Transition(RH, XB, RB, EF);
    cells[8] = new Transition(fLH, LB, RH, EF);

    cells[9] = new Transition(fRB, EF, fLH, EB);
    cells[10] = new Transition(fLH, EF, RF, EB);
    cells[11] = new Transition(RF, EF, RH, EB);
    cells[12] = new Transition(RH, EF, RB, EB);
  }

}
