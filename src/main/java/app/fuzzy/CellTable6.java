/*
 * Builds a 15-node graph into six transition cells arranged as two parallel groups. Two true-flag
 * chains with matching values run side by side: cn0, cn3, cn5, cn7 and cn1, cn4, cn6, cn8. The
 * false-flag node cn12 merges cn9, cn10 and cn11 and fans out to cn13, cn14 and cn15. Nodes are
 * constructed, linked and copied into anchors, then grouped so that cn12 appears in every cell.
 */
package app.fuzzy;

// Split view with 6 transition cells built on 15 curve nodes.
public class CellTable6 extends CellSplitView {
    
    public CellTable6() {
        
        super(6);
        
        // Create array of curve nodes.
        this.anchors = new CurveNode[15];
        
        CurveNode cn0, cn1, cn3, cn4, cn5, cn6, cn7, cn8, cn9, cn10, cn11, cn12, 
                  cn13, cn14, cn15;
        
        cn0  = new CurveNode(0.000f, true );
        cn1  = new CurveNode(0.000f, true );
        cn3  = new CurveNode(0.333f, true );
        cn4  = new CurveNode(0.333f, true );
        cn5  = new CurveNode(0.666f, true );
        cn6  = new CurveNode(0.666f, true );
        cn7  = new CurveNode(1.000f, true );
        cn8  = new CurveNode(1.000f, true );
        
        cn9  = new CurveNode(0.000f, false);
        cn10 = new CurveNode(0.000f, false);
        cn11 = new CurveNode(0.000f, false);
        cn12 = new CurveNode(0.500f, false);
        cn13 = new CurveNode(1.000f, false);
        cn14 = new CurveNode(1.000f, false);
        cn15 = new CurveNode(1.000f, false);
        
        // Link nodes to build the matrix.

        link(cn0,  cn9,  cn12); setNext(cn0, cn3);
        link(cn1,  cn12, cn13); setNext(cn1, cn4);
        
        // Inner nodes of the first chain link from lowBound to cn12, and those of the second from
        // cn12 to highBound. The end nodes link to false-flag nodes instead.
        link(cn3, lowBound, cn12); setNext(cn3, cn5); setPrev(cn3, cn0);
        link(cn4, cn12, highBound); setNext(cn4, cn6); setPrev(cn4, cn1);
        link(cn5, lowBound, cn12); setNext(cn5, cn7); setPrev(cn5, cn3);
        link(cn6, cn12, highBound); setNext(cn6, cn8); setPrev(cn6, cn4);
        link(cn7, cn11, cn12); setPrev(cn7, cn5);
        link(cn8, cn12, cn15); setPrev(cn8, cn6);

        link(cn9,  cn0,  cn3);  setNext(cn9,  cn12);
        link(cn10, cn3,  cn5);  setNext(cn10, cn12);
        link(cn11, cn5,  cn7);  setNext(cn11, cn12);

        link(cn12, lowBound, highBound); setNext(cn12, cn13, cn14, cn15); 
            setPrev(cn12, cn9, cn10, cn11);

        link(cn13, cn1,  cn4);  setPrev(cn13, cn12);
        link(cn14, cn4,  cn6);  setPrev(cn14, cn12);
        link(cn15, cn6,  cn8);  setPrev(cn15, cn12);

        // Save array of all nodes.

        copyNodes(anchors, 
            new CurveNode[] {cn0, cn1, cn3, cn4, cn5, cn6, cn7, cn8, cn9,
                             cn10, cn11, cn12, cn13, cn14, cn15} );

        // Build table of transition cells.

        cells[ 0] = new Transition( cn9, cn0, cn12, cn3); 
        // Even cells use the first chain with a node entering cn12, and odd cells use the second
        // chain with a node leaving cn12; this one pairs cn12 to cn13 with cn1 to cn4.
        cells[ 1] = new Transition( cn12,cn1, cn13, cn4); 

        cells[ 2] = new Transition( cn10, cn3, cn12, cn5); 
        cells[ 3] = new Transition( cn12, cn4, cn14, cn6);

        cells[ 4] = new Transition( cn11, cn5, cn12, cn7); 
        cells[ 5] = new Transition( cn12, cn6, cn15, cn8);
    }
    
}
