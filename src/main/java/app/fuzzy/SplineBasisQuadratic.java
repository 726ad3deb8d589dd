/*
 * Builds three cells, one for each adjacent pair of the four upper nodes at 0, 0.333, 0.666 and 1.
 * Each pair gets two lower nodes bounded by that pair: one at 0f, linked next to one at 1f. The
 * constructor wires the nodes, fills anchors, then creates the Transitions.
 */
package app.fuzzy;

public class SplineBasisQuadratic extends CellSplitView {
   
   
   public SplineBasisQuadratic() {
      super(3);
      // Holds the ten nodes, four upper and six lower.
      anchors = new CurveNode[10];
      CurveNode[] nodes = new CurveNode[] {
         new CurveNode(0f, true), 
         new CurveNode(0.333f, true), 
         new CurveNode(0.666f, true), 
         new CurveNode(1f, true), 
         
         new CurveNode(0f, false),
         new CurveNode(0f, false),
         new CurveNode(0f, false),
         
         new CurveNode(1f, false),
         new CurveNode(1f, false),
         new CurveNode(1f, false)
         
         
      };    
      CurveNode a = nodes[0], b = nodes[1];
      CurveNode c = nodes[2], d = nodes[3];
      CurveNode f = nodes[4], q = nodes[5], h = nodes[6];
      CurveNode r = nodes[7], p = nodes[8], m = nodes[9];
      
      
      linkBounds(a, L, R);
      linkNext(a,  b);  
      linkBounds(b, L, R);
      linkNext(b,  c);
      linkPrev(b, a);
      linkBounds(c, L, R);
      linkPrev(c, b);
      linkNext(c,  d);
      linkBounds(d, L, R);
      linkPrev(d, c);
      
      linkBounds(f, a, b);
      linkNext(f, r);
      linkBounds(q, b, c);
      linkNext(q, p);
      linkBounds(h, c, d);
      linkNext(h, m);
      linkBounds(r, a, b);
      linkPrev(r, f);
      linkBounds(p, b, c);
      linkPrev(p, q);
      linkBounds(m, c, d);
      linkPrev(m, h);
      
      fillAnchors(anchors, nodes);
      
      // Cell 0 pairs f at 0f with r at 1f, between a at 0 and b at 0.333.
      cells[0] = new Transition(f, a, r, b);
      cells[1] = new Transition(q, b, p, c);
      cells[2] = new Transition(h, c, m, d);
   }
}
