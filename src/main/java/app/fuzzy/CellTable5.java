/*
 * Builds a 13-node graph and five transition cells around one shared true-flag node, cn3. cn0 and
 * cn1 merge into cn3, and it fans out to cn4, cn5 and cn6. The false-flag nodes form two runs, cn7
 * to cn11 to cn12 and cn8 to cn9 to cn10 to cn13. After linking, the nodes are copied into anchors
 * and each cell pairs one step of each graph, so cn3 appears in all five cells.
 */
package app.fuzzy;

// Split view with 5 transition cells built on 13 curve nodes.
public class CellTable5 extends CellSplitView {
    
    public CellTable5() {
        
        super(5);
         
         // Create array of curve nodes.
         
         this.anchors = new CurveNode[13];
         // Only slots 0 to 2 of allNodes are ever written, holding cn0, cn1 and cn3; the cells
         // read them back in place of those variables.
         CurveNode[] allNodes = new CurveNode[13];
         
         CurveNode cn0, cn1, cn3, cn4, cn5, cn6, cn7, cn8, cn9, cn10, cn11, cn12, cn13;
         
         cn0  = new CurveNode(0.000f, true );
         cn1  = new CurveNode(0.000f, true );
         cn3  = new CurveNode(0.500f, true );
         cn4  = new CurveNode(1.000f, true );
         cn5  = new CurveNode(1.000f, true );
         cn6  = new CurveNode(1.000f, true );
         
         cn7  = new CurveNode(0.000f, false);
         cn8  = new CurveNode(0.000f, false);
         cn9  = new CurveNode(0.333f, false);
         cn10 = new CurveNode(0.666f, false);
         cn11 = new CurveNode(0.500f, false);
         cn12 = new CurveNode(1.000f, false);
         cn13 = new CurveNode(1.000f, false);

         // Link nodes to build the matrix.

         link(cn0,  cn7,  cn11); setNext(cn0,  cn3);
         link(cn1,  cn11, cn12); setNext(cn1,  cn3);
         link(cn3,  lowBound, highBound); 
            setNext(cn3,  cn4, cn5, cn6); setPrev(cn3,  cn0, cn1); 
            
            allNodes[0] = cn0;
            allNodes[1] = cn1;
            
         link(cn4,  cn8,  cn9);  setPrev(cn4,  cn3);
         link(cn5,  cn9,  cn10); setPrev(cn5,  cn3);
         link(cn6,  cn10, cn13); 
            setPrev(cn6,  cn3);     allNodes[2] = cn3;

         link(cn7,  cn0,  cn3);  setNext(cn7,  cn11);

         link(cn8,  cn3,  cn4);  setNext(cn8,  cn9);
         link(cn9,  cn3,  highBound); setNext(cn9,  cn10); 
            setPrev(cn9,  cn8);

         link(cn10, cn3,  highBound); setNext(cn10, cn13); 
            setPrev(cn10, cn9);

         link(cn11, lowBound, cn3); setNext(cn11, cn12); 
            setPrev(cn11, cn7);

         link(cn12, cn1,  cn3);  setPrev(cn12, cn11);
         link(cn13, cn3,  cn6);  setPrev(cn13, cn10);

         // Save array of all nodes.

         copyNodes(anchors, 
            new CurveNode[] {allNodes[0], allNodes[1], allNodes[2], cn4, cn5, cn6, cn7, cn8, cn9, cn10, cn11, cn12, cn13} );

         // Build table of transition cells.

        cells[0] = new Transition( cn7, allNodes[ 0], cn11, allNodes[ 2]); 
        cells[1] = new Transition( cn11,allNodes[ 1], cn12, allNodes[ 2]);
        
        // From here each cell starts at cn3 (allNodes[2]) and ends at one of its three next nodes;
        // this one pairs cn8 to cn9 with cn3 to cn4.
        cells[2] = new Transition( cn8, allNodes[ 2], cn9, cn4);
        cells[3] = new Transition( cn9, allNodes[ 2], cn10, cn5);
        cells[4] = new Transition( cn10, allNodes[ 2], cn13, cn6);
    }
}
