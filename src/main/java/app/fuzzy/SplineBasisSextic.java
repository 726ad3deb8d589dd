/*
 * Builds a six-cell basis around upper node e at 0.5, which lists four nodes at 0f as prev and two
 * at 1f as next. The lower nodes form two chains, h–j–k–m–n and i–l–q, and each step along a chain
 * becomes one Transition that includes e.
 */
package app.fuzzy;

/** Basis of six cells; four of them share the middle upper node. */
public class SplineBasisSextic extends CellSplitView {
   
   
   
   public SplineBasisSextic() {
      super(6);
      // Fifteen slots, one for each node below.
      anchors = new CurveNode[15];
      CurveNode[] nodes = new CurveNode[] {
         new CurveNode(0f, true), 
         new CurveNode(0f, true), 
         new CurveNode(0f, true), 
         new CurveNode(0f, true), 
         new CurveNode(0.5f, true), 
         new CurveNode(1f, true), 
         new CurveNode(1f, true),
         
         new CurveNode(0f, false),
         new CurveNode(0f, false),
         new CurveNode(0.25f, false),
         new CurveNode(0.5f, false),
         new CurveNode(0.5f, false),
         new CurveNode(0.75f, false),
         new CurveNode(1.0f, false),
         new CurveNode(1.0f, false),
      };      
      CurveNode a = nodes[0], b = nodes[1];
      CurveNode c = nodes[2], d = nodes[3];
      CurveNode e = nodes[4];
      CurveNode f = nodes[5], g = nodes[6];
      CurveNode h = nodes[7], i = nodes[8], j = nodes[9];
      CurveNode k = nodes[10], l = nodes[11], m = nodes[12];
      CurveNode n = nodes[13], q = nodes[14];

      // a to d are bounded by consecutive pairs of the chain h 0, j 0.25, k 0.5, m 0.75, n 1.
      linkBounds(a, h, j);
      linkNext(a,  e); 
      linkBounds(b, j, k);
      linkNext(b, e); 
      linkBounds(c, k, m);
      linkNext(c, e); 
      linkBounds(d, m, n);
      linkNext(d, e); 
      linkBounds(e, L, R);
      linkNext(e, f, g);
      linkPrev(e, a, b, c, d);
      linkBounds(f, i, l);
      linkPrev(f, e);
      linkBounds(g, l, q);
      linkPrev(g, e);
      linkBounds(h, a, e);
      linkNext(h, j); 
      linkBounds(i, e, f);
      linkNext(i, l);
      // j, k and m take L and e as bounds, while l takes e and R.
      linkBounds(j, L, e);
      linkNext(j, k);
      linkPrev(j, h);
      linkBounds(k, L, e);
      linkNext(k, m);
      linkPrev(k, j);
      linkBounds(l, e, R);
      linkNext(l, q);
      linkPrev(l, i);
      linkBounds(m, L, e);
      linkNext(m, n);
      linkPrev(m, k);
      linkBounds(n, d, e);
      linkPrev(n, m);
      linkBounds(q, e, g);
      linkPrev(q, l);
   
      fillAnchors(anchors, nodes);
      
      // Cells 0 to 3 step along h, j, k, m, n in steps of 0.25, pairing a to d with e.
      cells[0] = new Transition(h, a, j, e);
      cells[1] = new Transition(j, b, k, e);
      cells[2] = new Transition(k, c, m, e);
      cells[3] = new Transition(m, d, n, e);
      
      // Cells 4 and 5 step along i 0, l 0.5, q 1, pairing e with f and then with g.
      cells[4] = new Transition(i, e, l, f);
      cells[5] = new Transition(l, e, q, g);
   }
}
