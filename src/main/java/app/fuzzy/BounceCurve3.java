/*
 * Builds a fixed six-cell CellSplitView curve from seven true-flag nodes (aA) and seven false-flag
 * nodes (aB). Each node gets a range through setRange and is joined into chains through linkNext
 * and linkPrev. All fourteen nodes are then registered with setNodes and used as the edges of
 * Transition cells, each of which takes two aB nodes and two aA nodes. aA4 and aB4 are the hubs
 * where most chains meet.
 */
package app.fuzzy;

public class BounceCurve3 extends CellSplitView{

  public BounceCurve3(){
    super(6);
    anchors = new CurveNode[14];

    // aA1, aA2 and aA3 all start at 0 but are separate nodes: each one feeds aA4 and carries its
    // own aB span.
    CurveNode aA1 = new CurveNode(0,true);
    CurveNode aA2 = new CurveNode(0,true);
    CurveNode aA3 = new CurveNode(0,true);
    CurveNode aA4 = new CurveNode(0.333f,true);
    CurveNode aA5 = new CurveNode(0.666f,true);
    CurveNode aA6 = new CurveNode(1,true);
    CurveNode aA7 = new CurveNode(1,true);
    CurveNode aB1 = new CurveNode(0,false);
    CurveNode aB2 = new CurveNode(0,false);
    CurveNode aB3 = new CurveNode(0.333f,false);
    CurveNode aB4 = new CurveNode(0.666f,false);
    CurveNode aB5 = new CurveNode(1,false);
    CurveNode aB6 = new CurveNode(1,false);
    CurveNode aB7 = new CurveNode(1,false);

    CurveNode[] arr = new CurveNode[14];

    // Each aA node's range is the aB span of the cell it bounds; for example, aA1 uses aB1..aB3,
    // which is exactly the aB span of cells[0].
    setRange(aA1,aB1,aB3);
    linkNext(aA1,aA4);
    setRange(aA2,aB3,aB4);
    linkNext(aA2,aA4);
    setRange(aA3,aB4,aB5);
    linkNext(aA3,aA4);
    setRange(aA4,lowBound,highBound);
    linkNext(aA4,aA5,aA6);
    linkPrev(aA4,aA1,aA2,aA3);
    setRange(aA5,aB4,highBound);
    linkNext(aA5,aA7);
    linkPrev(aA5,aA4);
    setRange(aA6,aB2,aB4);
    linkPrev(aA6,aA4);
    setRange(aA7,aB4,aB7);
    linkPrev(aA7,aA5);
    setRange(aB1,aA1,aA4);
    linkNext(aB1,aB3);
    setRange(aB2,aA4,aA6);
    linkNext(aB2,aB4);
    setRange(aB3,lowBound,aA4);
    linkNext(aB3,aB4);
    linkPrev(aB3,aB1);
    setRange(aB4,lowBound,highBound);
    linkNext(aB4,aB5,aB6,aB7);
    linkPrev(aB4,aB3,aB2);
    setRange(aB5,aA3,aA4);
    linkPrev(aB5,aB4);
    setRange(aB6,aA4,aA5);
    linkPrev(aB6,aB4);
    setRange(aB7,aA5,aA7);
    linkPrev(aB7,aB4);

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
    arr[offset++] = aB6;
    arr[offset++] = aB7;

    setNodes(anchors,arr);

    cells[0] = new Transition(aB1,aA1,aB3,aA4);
    cells[1] = new Transition(aB3,aA2,aB4,aA4);
    cells[2] = new Transition(aB4,aA3,aB5,aA4);
    cells[3] = new Transition(aB2,aA4,aB4,aA6);
    cells[4] = new Transition(aB4,aA4,aB6,aA5);
    cells[5] = new Transition(aB4,aA5,aB7,aA7);
  }  
        

}
