/*
 * Builds a five-cell basis from fourteen nodes, six flagged true and eight flagged false, created
 * in one array and given letter aliases. The constructor wires the nodes with linkBounds, linkNext
 * and linkPrev and copies them into anchors. It then makes each cell a Transition over four of
 * those same node objects.
 */
package app.fuzzy;

/** Basis of five cells; the last three share the middle upper node. */
public class SplineBasisCubic extends CellSplitView {
   
   public SplineBasisCubic() {
      super(5);
      // Sized to the fourteen nodes that fillAnchors copies in below.
      anchors = new CurveNode[14];
      CurveNode[] nodes = new CurveNode[] {
         new CurveNode(0f, true), 
         new CurveNode(0.333f, true), 
         new CurveNode(0.666f, true), 
         new CurveNode(1f, true), 
         new CurveNode(1f, true), 
         new CurveNode(1f, true), 
         
         new CurveNode(0f, false),
         new CurveNode(0f, false),
         new CurveNode(0f, false),
         
         new CurveNode(0.333f, false),
         new CurveNode(0.666f, false),
         new CurveNode(1f, false),
         new CurveNode(1f, false),
         new CurveNode(1f, false)
      };    
      CurveNode a = nodes[0], b = nodes[1], c = nodes[2], d = nodes[3], e = nodes[4], f = nodes[5];
      CurveNode g = nodes[6], h = nodes[7], q = nodes[8];
      CurveNode j = nodes[9], n = nodes[10];
      CurveNode p = nodes[11], m = nodes[12], s = nodes[13];
      
      linkBounds(a, g, p);
      linkNext(a,  b); 
      linkBounds(b, L, R);
      linkNext(b,  c);
      linkPrev(b, a);
      linkBounds(c, L, R);
      // c is the only prev of d, e and f, all at 1f, and cells 2 to 4 each use c as their second
      // node.
      linkNext(c,  d, e, f);
      linkPrev(c, b);
      linkBounds(d, q, j);
      linkPrev(d, c);
      linkBounds(e, j, n);
      linkPrev(e, c);
      linkBounds(f, n, s);
      linkPrev(f, c);
      linkBounds(g, a, b);
      linkNext(g, p); 
      linkBounds(h, b, c);
      linkNext(h, m);
      linkBounds(q, c, d);
      linkNext(q, j);
      linkBounds(j, c, R);
      linkNext(j, n);
      linkPrev(j, q);
      linkBounds(n, c, R);
      linkNext(n, s);
      linkPrev(n, j);
      linkBounds(p, a, b);
      linkPrev(p, g);
      linkBounds(m, b, c);
      linkPrev(m, h);
      linkBounds(s, c, f);
      linkPrev(s, n);
      
      fillAnchors(anchors, nodes);
      
      // The arguments run lower, upper, lower, upper: cell 0 uses g at 0f and p at 1f, between a
      // at 0f and b at 0.333f.
      cells[0] = new Transition(g, a, p, b);
      cells[1] = new Transition(h, b, m, c);
      cells[2] = new Transition(q, c, j, d);
      cells[3] = new Transition(j, c, n, e);
      cells[4] = new Transition(n, c, s, f);
   }
}
