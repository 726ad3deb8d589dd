/*
 * Builds a thirteen-cell basis from five nodes flagged true and eleven flagged false. The lower
 * nodes form four linkNext/linkPrev chains from f to m, each bounded by one pair of adjacent upper
 * nodes. Each step along a chain becomes a Transition, and anchors are filled before linking.
 */
package app.fuzzy;

/** Basis of 13 cells over five upper and sixteen lower nodes. */
public class SplineBasisLong extends CellSplitView {
   
   public SplineBasisLong() {
      super(13);
      anchors = new CurveNode[16];
      CurveNode[] nodes = new CurveNode[] {
         new CurveNode(0f, true), 
         new CurveNode(0.22f, true), 
         new CurveNode(0.56f, true), 
         new CurveNode(0.78f, true), 
         new CurveNode(1f, true), 
         
         new CurveNode(0f, false),
         new CurveNode(0.25f, false),
         new CurveNode(0.25f, false),
         new CurveNode(0.3f, false),
         new CurveNode(0.3f, false),
         new CurveNode(0.55f, false),
         new CurveNode(0.6f, false),
         new CurveNode(0.6f, false),
         new CurveNode(0.7f, false),
         new CurveNode(0.75f, false),
         new CurveNode(1.0f, false),
      };      

      CurveNode a = nodes[0], d = nodes[1];
      // The upper positions by letter are a 0, d 0.22, c 0.56, b 0.78, e 1.
      CurveNode c = nodes[2], b = nodes[3];
      CurveNode e = nodes[4];
      CurveNode f = nodes[5], g = nodes[6], q = nodes[7], r = nodes[8];
      CurveNode h = nodes[9], n = nodes[10], o = nodes[11], s = nodes[12];
      CurveNode j = nodes[13], p = nodes[14], m = nodes[15];
      // Wraps a so that it can be passed as d's prev array.
      CurveNode[] fr = new CurveNode[] { a };
      fillAnchors(anchors, nodes);

      linkBounds(a, L, R);
      linkNext(a,  d); 
      linkBounds(d, L, R);
      linkNext(d, c);
      linkPrev(d, fr);
      linkBounds(c, L, R);
      linkNext(c,  b); 
      linkPrev(c, d);
      linkBounds(b, L, R);
      linkNext(b,  e);
      linkPrev(b, c); 
      linkBounds(e, L, R);
      linkPrev(e, b); 
      linkBounds(f, L, R);
      // Unlike SplineBasisDense, g here belongs to the d–c chain, r to the a–d chain and q to the
      // b–e chain.
      linkNext(f, g, q, r, h);
      linkBounds(g, d, c);
      linkNext(g, o);
      linkPrev(g, f);
      linkBounds(q, b, e);
      linkNext(q, s);
      linkPrev(q, f);
      linkBounds(r, a, d);
      linkNext(r, n);
      linkPrev(r, f);
      linkBounds(h, c, b); 
      linkNext(h, j);
      linkPrev(h, f);
      linkBounds(n, a, d);
      linkNext(n, p);
      linkPrev(n, r);
      linkBounds(o, d, c);
      linkNext(o, m);
      linkPrev(o, g);
      linkBounds(s, b, e); 
      linkNext(s, m);
      linkPrev(s, q);
      linkBounds(j, c, b); 
      linkNext(j, m);
      linkPrev(j, h);
      linkBounds(p, a, d); 
      linkNext(p, m);
      linkPrev(p, n);
      linkBounds(m, L, R); 
      linkPrev(m, p, o, j, s);

      // Chain a–d gives four cells, stepping f 0, r 0.3, n 0.55, p 0.75, m 1.0.
      cells[0] = new Transition(f, a, r, d);
      cells[1] = new Transition(r, a, n, d);
      cells[2] = new Transition(n, a, p, d);
      cells[3] = new Transition(p, a, m, d);
      
      // Chain d–c runs f, g 0.25, o 0.6, m. Chain c–b runs f, h 0.3, j 0.7, m. Chain b–e runs f, q
      // 0.25, s 0.6, m. Each of these gives three cells.
      cells[4] = new Transition(f, d, g, c);
      cells[5] = new Transition(g, d, o, c);
      cells[6] = new Transition(o, d, m, c);
      cells[7] = new Transition(f, c, h, b);
      cells[8] = new Transition(h, c, j, b);
      cells[9] = new Transition(j, c, m, b);
      cells[10] = new Transition(f, b, q, e);
      cells[11] = new Transition(q, b, s, e);
      cells[12] = new Transition(s, b, m, e);
   }
}
