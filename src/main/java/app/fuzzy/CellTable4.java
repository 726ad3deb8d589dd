/*
 * Builds a seven-node graph split into four transition cells. The four true-flag nodes form a
 * diamond: cn0 branches to cn1 and cn3, which both rejoin at cn4. The three false-flag nodes form
 * a straight chain, cn5 to cn6 to cn7. All nodes are constructed, then linked, copied into anchors
 * and grouped.
 */
package app.fuzzy;

// Split view with 4 transition cells built on 7 curve nodes.
public class CellTable4 extends CellSplitView {
    
    public CellTable4() {
        
        super(4);
        
        // Create array of curve nodes.
        
        anchors = new CurveNode[7];
        
        CurveNode cn0, cn1, cn3, cn4, cn5, cn6, cn7;
        
        cn0 = new CurveNode(0.0f, true);
        cn1 = new CurveNode(0.3f, true);
        cn3 = new CurveNode(0.7f, true);
        cn4 = new CurveNode(1.0f, true);
        
        cn5 = new CurveNode(0.0f, false);
        cn6 = new CurveNode(0.5f, false);
        cn7 = new CurveNode(1.0f, false);
        
        // Link the nodes.

        link(cn0, cn5,  cn7);   setNext(cn0, cn1, cn3);

        link(cn1, cn5,  cn6);   setPrev(cn1, cn0);   setNext(cn1, cn4);
        link(cn3, cn6,  cn7);   setPrev(cn3, cn0);   setNext(cn3, cn4);

        link(cn4, cn5,  cn7);   setPrev(cn4, cn1, cn3);

        link(cn5, cn0,  cn4);   setNext(cn5, cn6);
        link(cn6, cn0,  cn4);   setPrev(cn6, cn5);   setNext(cn6, cn7);
        link(cn7, cn0,  cn4);   setPrev(cn7, cn6);

        // Save array of all nodes.

        copyNodes(anchors, new CurveNode[] {cn5, cn6, cn7, cn0, cn1, cn3, cn4});

        // Build table of transition cells.

        cells[0] = new Transition( cn5, cn0, cn6, cn1);
        // Each cell pairs one step of each graph; this one uses cn6 to cn7 with the cn0 to cn3
        // branch, and cells[2] uses cn5 to cn6 with cn1 to cn4.
        cells[1] = new Transition( cn6, cn0, cn7, cn3);

        cells[2] = new Transition( cn5, cn1, cn6, cn4);
        cells[3] = new Transition( cn6, cn3, cn7, cn4);
    }
    
}
