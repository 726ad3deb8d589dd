/*
 * Builds a nine-cell CellSplitView curve from only three true-flag nodes (0, 0.5, 1) and nine
 * false-flag nodes, giving two aA bands that are each divided along aB at their own points. Ranges
 * and next/prev links are set before the twelve nodes are registered with setNodes and the
 * Transition cells are built.
 */
package app.fuzzy;

public class ElasticCurve extends CellSplitView{
  
  public ElasticCurve(){
    super(9);
    anchors = new CurveNode[12];
    CurveNode aA1 = new CurveNode(0,true);
    CurveNode aA2 = new CurveNode(0.5f,true);
    CurveNode aA3 = new CurveNode(1,true);

    CurveNode aB1 = new CurveNode(0,false);
    CurveNode aB2 = new CurveNode(0.2f,false);
    CurveNode aB3 = new CurveNode(0.25f,false);
    CurveNode aB4 = new CurveNode(0.4f,false);
    CurveNode aB5 = new CurveNode(0.5f,false);
    CurveNode aB6 = new CurveNode(0.6f,false);
    CurveNode aB7 = new CurveNode(0.75f,false);
    CurveNode aB8 = new CurveNode(0.8f,false);
    CurveNode aB9 = new CurveNode(1,false);

    setRange(aA1,aB1,aB9);
    linkNext(aA1,aA2);
    setRange(aA2,aB1,aB9);
    linkNext(aA2,aA3);
    linkPrev(aA2,aA1);
    setRange(aA3,aB1,aB9);
    linkPrev(aA3,aA2);
    setRange(aB1,aA1,aA3);
    // aB1 starts two aB chains that rejoin at aB9. One runs through aB2, aB4, aB6 and aB8 (0.2 to
    // 0.8) for the lower band, and the other through aB3, aB5 and aB7 (0.25 to 0.75) for the upper
    // band. Each inner node's range is its own band.
    linkNext(aB1,aB2,aB3);
    setRange(aB2,aA1,aA2);
    linkNext(aB2,aB4);
    linkPrev(aB2,aB1);
    setRange(aB4,aA1,aA2);
    linkNext(aB4,aB6);
    linkPrev(aB4,aB2);
    setRange(aB6,aA1,aA2);
    linkNext(aB6,aB8);
    linkPrev(aB6,aB4);
    setRange(aB8,aA1,aA2);
    linkNext(aB8,aB9);
    linkPrev(aB8,aB6);
    setRange(aB3,aA2,aA3);
    linkNext(aB3,aB5);
    linkPrev(aB3,aB1);
    setRange(aB5,aA2,aA3);
    linkNext(aB5,aB7);
    linkPrev(aB5,aB3);
    setRange(aB7,aA2,aA3);
    linkNext(aB7,aB9);
    linkPrev(aB7,aB5);
    setRange(aB9,aA1,aA3);
    linkPrev(aB9,aB7,aB8);

    CurveNode[] arr = new CurveNode[12];
    int offset = 0;
    arr[offset++] = aA1;
    arr[offset++] = aA2;
    arr[offset++] = aA3;

    arr[offset++] = aB1;
    arr[offset++] = aB2;
    arr[offset++] = aB3;
    arr[offset++] = aB4;
    arr[offset++] = aB5;
    arr[offset++] = aB6;
    arr[offset++] = aB7;
    arr[offset++] = aB8;
    arr[offset++] = aB9;

    setNodes(anchors, arr);

    // Five cells of width 0.2 fill the aA1..aA2 band, then four cells of width 0.25 fill the
    // aA2..aA3 band.
    cells[0] = new Transition(aB1, aA1, aB2, aA2);
    cells[1] = new Transition(aB2, aA1, aB4, aA2);
    cells[2] = new Transition(aB4, aA1, aB6, aA2);
    cells[3] = new Transition(aB6, aA1, aB8, aA2);
    cells[4] = new Transition(aB8, aA1, aB9, aA2);

    cells[5] = new Transition(aB1, aA2, aB3, aA3);
    cells[6] = new Transition(aB3, aA2, aB5, aA3);
    cells[7] = new Transition(aB5, aA2, aB7, aA3);
    cells[8] = new Transition(aB7, aA2, aB9, aA3);

  }
}
