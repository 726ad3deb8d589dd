/*
 * Builds a thirteen-cell basis from five nodes flagged true and eleven flagged false. The lower
 * nodes form four linkNext/linkPrev chains from f to m, and each chain is bounded by one pair of
 * adjacent upper nodes. Each step along a chain becomes one Transition between that pair. Anchors
 * are filled before any link call.
 */
package app.fuzzy;

/** Thirteen-cell basis laid out like <code>SplineBasisLong</code>,
 * with other node positions and pairings of the lower nodes. */
public class SplineBasisDense extends CellSplitView {
   
   public SplineBasisDense() {
      super(13);
      anchors = new CurveNode[16];
      CurveNode[] nodes = new CurveNode[] {
         new CurveNode(0f, true), 
         new CurveNode(0.2f, true), 
         new CurveNode(0.5f, true), 
         new CurveNode(0.8f, true), 
         new CurveNode(1f, true), 
         
         new CurveNode(0f, false),
         new CurveNode(0.25f, false),
         new CurveNode(0.3f, false),
         new CurveNode(0.3f, false),
         new CurveNode(0.35f, false),
         new CurveNode(0.5f, false),
         new CurveNode(0.6f, false),
         new CurveNode(0.6f, false),
         new CurveNode(0.65f, false),
         new CurveNode(0.75f, false),
         new CurveNode(1.0f, false),
      };      

      // The letters are out of order: by position the upper nodes run a 0, d 0.2, c 0.5, b 0.8, e
      // 1.
      CurveNode a = nodes[0], d = nodes[1];
      CurveNode c = nodes[2], b = nodes[3];
      CurveNode e = nodes[4];
      CurveNode f = nodes[5], g = nodes[6], q = nodes[7], r = nodes[8];
      CurveNode h = nodes[9], n = nodes[10], o = nodes[11], s = nodes[12];
      CurveNode j = nodes[13], p = nodes[14], m = nodes[15];
      // Passed as d's prev in a one-element array, while the other calls list nodes directly.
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
      // f, at 0f, starts all four chains, and each of g, q, r and h names f as its prev.
      linkNext(f, g, q, r, h);
      linkBounds(g, a, d);
      linkNext(g, n);
      linkPrev(g, f);
      linkBounds(q, d, c);
      linkNext(q, o);
      linkPrev(q, f);
      linkBounds(r, b, e);
      linkNext(r, s);
      linkPrev(r, f);
      linkBounds(h, c, b); 
      linkNext(h, j);
      linkPrev(h, f);
      linkBounds(n, a, d);
      linkNext(n, p);
      linkPrev(n, g);
      linkBounds(o, d, c);
      linkNext(o, m);
      linkPrev(o, q);
      linkBounds(s, b, e); 
      linkNext(s, m);
      linkPrev(s, r);
      linkBounds(j, c, b); 
      linkNext(j, m);
      linkPrev(j, h);
      linkBounds(p, a, d); 
      linkNext(p, m);
      linkPrev(p, n);
      linkBounds(m, L, R); 
      // m, at 1.0, ends the chains whose last steps are p, o, j and s.
      linkPrev(m, p, o, j, s);

      // Chain a–d has four cells, stepping f 0, g 0.25, n 0.5, p 0.75, m 1.0. The other chains
      // have three cells each, so 4+3+3+3 gives thirteen.
      cells[0] = new Transition(f, a, g, d);
      cells[1] = new Transition(g, a, n, d);
      cells[2] = new Transition(n, a, p, d);
      cells[3] = new Transition(p, a, m, d);

      // Chain d–c runs f 0, q 0.3, o 0.6, m. Chain c–b runs f, h 0.35, j 0.65, m. Chain b–e runs
      // f, r 0.3, s 0.6, m.
      cells[4] = new Transition(f, d, q, c);
      cells[5] = new Transition(q, d, o, c);
      cells[6] = new Transition(o, d, m, c);
      cells[7] = new Transition(f, c, h, b);
      cells[8] = new Transition(h, c, j, b);
      cells[9] = new Transition(j, c, m, b);
      cells[10] = new Transition(f, b, r, e);
      cells[11] = new Transition(r, b, s, e);
      cells[12] = new Transition(s, b, m, e);
   }
}
