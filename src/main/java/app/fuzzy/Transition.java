/*
 * Holds four CurveNode references in argument order; the state graphs pass nodes built with false,
 * true, false, true.
 */
package app.fuzzy;

public class Transition
{

  public Transition(CurveNode p1, CurveNode p2, CurveNode p3, CurveNode p4)
  {
    first = p1;
    second = p2;
    third = p3;
    fourth = p4;
  }

  public CurveNode first;
  public CurveNode second;
  public CurveNode third;
  public CurveNode fourth;

};
