/*
 * Builds a twelve-cell CellSplitView curve in four aA bands with edges at 0, 0.333, 0.5, 0.666 and
 * 1, and splits the aB axis differently in each band. Here the nodes are registered with setNodes
 * before their ranges and links are set. Every aA node takes the full lowBound..highBound range,
 * while each inner aB node is bound to the one aA band it cuts.
 */
package app.fuzzy;

public class EaseOutCurve extends CellSplitView{

  public EaseOutCurve(){
    super(12);
    anchors = new CurveNode[12];
    CurveNode aA1 = new CurveNode(0,true);
    CurveNode aA2 = new CurveNode(0.333f,true);
    CurveNode aA3 = new CurveNode(0.5f,true);
    CurveNode aA4 = new CurveNode(0.666f,true);
    CurveNode aA5 = new CurveNode(1,true);
    CurveNode aB1 = new CurveNode(0,false);
    // aB2 and aB3 share the value 0.25, and aB5 and aB6 share 0.75, but they are distinct nodes:
    // aB2 and aB5 bound cells only in the aA1..aA2 band, and aB3 and aB6 only in the aA4..aA5
    // band, matching their setRange calls.
    CurveNode aB2 = new CurveNode(0.25f,false);
    CurveNode aB3 = new CurveNode(0.25f,false);
    CurveNode aB4 = new CurveNode(0.5f,false);
    CurveNode aB5 = new CurveNode(0.75f,false);
    CurveNode aB6 = new CurveNode(0.75f,false);
    CurveNode aB7 = new CurveNode(1,false);

    CurveNode[] arr = new CurveNode[12];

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

    setRange(aA1,lowBound,highBound);
    linkNext(aA1,aA2);
    setRange(aA2,lowBound,highBound);
    linkNext(aA2,aA3);
    linkPrev(aA2,aA1);
    setRange(aA3,lowBound,highBound);
    linkNext(aA3,aA4);
    linkPrev(aA3,aA2);
    setRange(aA4,lowBound,highBound);
    linkNext(aA4,aA5);
    linkPrev(aA4,aA3);
    setRange(aA5,lowBound,highBound);
    linkPrev(aA5,aA4);
    setRange(aB1,lowBound,highBound);
    linkNext(aB1,aB2,aB3);
    setRange(aB2,aA1,aA2);
    linkNext(aB2,aB4);
    linkPrev(aB2,aB1);
    setRange(aB3,aA4,aA5);
    linkNext(aB3,aB4);
    linkPrev(aB3,aB1);
    setRange(aB4,lowBound,highBound);
    linkNext(aB4,aB5,aB6);
    linkPrev(aB4,aB3,aB2);
    setRange(aB5,aA1,aA2);
    linkNext(aB5,aB7);
    linkPrev(aB5,aB4);
    setRange(aB6,aA4,aA5);
    linkNext(aB6,aB7);
    linkPrev(aB6,aB4);
    setRange(aB7,lowBound,highBound);
    linkPrev(aB7,aB5,aB6);

    // The aA1..aA2 band is cut into four cells at aB2, aB4 and aB5, and the next two bands are
    // each split once at aB4 (0.5).
    cells[0] = new Transition(aB1, aA1, aB2, aA2);
    cells[1] = new Transition(aB2, aA1, aB4, aA2);
    cells[2] = new Transition(aB4, aA1, aB5, aA2);
    cells[3] = new Transition(aB5, aA1, aB7, aA2);

    cells[4] = new Transition(aB1, aA2, aB4, aA3);
    cells[5] = new Transition(aB4, aA2, aB7, aA3);
    cells[6] = new Transition(aB1, aA3, aB4, aA4);
    cells[7] = new Transition(aB4, aA3, aB7, aA4);
    cells[8] = new Transition(aB1, aA4, aB3, aA5);
    cells[9] = new Transition(aB3, aA4, aB4, aA5);
    cells[10] = new Transition(aB4, aA4, aB6, aA5);
    cells[11] = new Transition(aB6, aA4, aB7, aA5);

  }
}
