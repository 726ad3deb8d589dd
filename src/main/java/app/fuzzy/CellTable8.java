/*
 * Builds a 19-node graph into eight transition cells in three groups. Three true-flag chains run
 * side by side: cn0, cn4, cn7, cn9; then cn1, cn6, cn10; then cn3, cn5, cn8, cn11. The false-flag
 * nodes merge cn12, cn13 and cn14 into cn15, step to cn16, then fan out to cn17, cn18 and cn19.
 * Construction, linking, copying into anchors and cell building follow in that order, and every
 * setNext has a matching setPrev.
 */
package app.fuzzy;

// Split view with 8 transition cells built on 19 curve nodes.
public class CellTable8 extends CellSplitView {
    
    public CellTable8() {
        
        super(8);
        
        // Create array of curve nodes.
        anchors = new CurveNode[19];
        // The slots in allNodes do not follow the cn numbers because there is no cn2. Slot 2 holds
        // cn3, and from there slot i holds cn(i+1), so allNodes[5] is cn6 and allNodes[10] is
        // cn11.
        CurveNode[] allNodes = new CurveNode[19];
        
        CurveNode cn0, cn1, cn3, cn4, cn5, cn6, cn7, cn8, cn9, cn10, cn11,
                  cn12, cn13, cn14, cn15, cn16, cn17, cn18, cn19;
        
        cn0  = new CurveNode(0.000f, true );
        cn4  = new CurveNode(0.333f, true );
        cn7  = new CurveNode(0.666f, true );
        cn9  = new CurveNode(1.000f, true );
        cn1  = new CurveNode(0.000f, true );
        cn3  = new CurveNode(0.000f, true );
        cn5  = new CurveNode(0.333f, true );
        cn6  = new CurveNode(0.500f, true );
        cn8  = new CurveNode(0.666f, true );
        cn10 = new CurveNode(1.000f, true );
        cn11 = new CurveNode(1.000f, true );
        
        cn12 = new CurveNode(0.000f, false);
        cn13 = new CurveNode(0.000f, false);
        cn14 = new CurveNode(0.000f, false);
        cn15 = new CurveNode(0.333f, false);
        cn16 = new CurveNode(0.666f, false);
        cn17 = new CurveNode(1.000f, false);
        cn18 = new CurveNode(1.000f, false);
        cn19 = new CurveNode(1.000f, false);
         
        // Link nodes to build the matrix.

        link(cn0,  cn12, cn15);  setNext(cn0,  cn4);
        link(cn1,  cn15, cn16);  setNext(cn1,  cn6);
        link(cn3,  cn16, cn17);  setNext(cn3,  cn5);
        link(cn4,  lowBound, cn15); setNext(cn4,  cn7);  setPrev(cn4,  cn0);
        link(cn5,  cn16, highBound); setNext(cn5,  cn8);  setPrev(cn5,  cn3);
        link(cn6,  cn15, cn16);  setNext(cn6,  cn10); setPrev(cn6,  cn1);
        link(cn7,  lowBound, cn15); setNext(cn7,  cn9);  setPrev(cn7,  cn4);
        link(cn8,  cn16, highBound); setNext(cn8,  cn11); setPrev(cn8,  cn5);
        link(cn9,  cn14, cn15);  setPrev(cn9,  cn7);
        link(cn10, cn15, cn16);  setPrev(cn10, cn6);
        link(cn11, cn16, highBound); setPrev(cn11, cn8);

        link(cn12, cn0,  cn4);   setNext(cn12, cn15);
        link(cn13, cn4,  cn7);   setNext(cn13, cn15);
        link(cn14, cn7,  cn9);   setNext(cn14, cn15);
        // cn15 and cn16 both link lowBound to highBound; cn15 is where three false nodes merge and
        // cn16 is where three leave.
        link(cn15, lowBound, highBound); setNext(cn15, cn16);  setPrev(cn15, cn12, cn13, cn14);
        link(cn16, lowBound, highBound); setNext(cn16, cn17, cn18, cn19); 
            setPrev(cn16, cn15);
        link(cn17, cn3,  cn5);   setPrev(cn17, cn16);
        link(cn18, cn5,  cn8);   setPrev(cn18, cn16);
        link(cn19, cn8,  cn11);  setPrev(cn19, cn16);

        // Save array of all nodes.

        allNodes[ 0] = cn0;
        allNodes[ 1] = cn1;
        allNodes[ 2] = cn3;
        allNodes[ 3] = cn4;
        allNodes[ 4] = cn5;
        allNodes[ 5] = cn6;
        allNodes[ 6] = cn7;
        allNodes[ 7] = cn8;
        allNodes[ 8] = cn9;
        allNodes[ 9] = cn10;
        allNodes[10] = cn11;
        allNodes[11] = cn12;
        allNodes[12] = cn13;
        allNodes[13] = cn14;
        allNodes[14] = cn15;
        allNodes[15] = cn16;
        allNodes[16] = cn17;
        allNodes[17] = cn18;
        allNodes[18] = cn19;

        copyNodes(anchors, allNodes);

        // Build table of transition cells.

        cells[ 0] = new Transition( cn12, allNodes[ 0], cn15, allNodes[ 3]); 
        // The first three cells pair a false node entering cn15 with a step of the first chain;
        // this one uses cn13 to cn15 with cn4 (allNodes[3]) to cn7 (allNodes[6]).
        cells[ 1] = new Transition( cn13, allNodes[ 3], cn15, allNodes[ 6]);
        cells[ 2] = new Transition( cn14, allNodes[ 6], cn15, allNodes[ 8]);
        // cells[3] and cells[4] both pair cn15 to cn16 with the middle chain, first cn1 to cn6,
        // then cn6 to cn10 (allNodes[1], [5], [9]).
        cells[ 3] = new Transition( cn15, allNodes[ 1], cn16, allNodes[ 5]);
        cells[ 4] = new Transition( cn15, allNodes[ 5], cn16, allNodes[ 9]);
        // The last three cells pair cn16's three exits with the third chain, starting with cn16 to
        // cn17 alongside cn3 (allNodes[2]) to cn5 (allNodes[4]).
        cells[ 5] = new Transition( cn16, allNodes[ 2], cn17, allNodes[ 4]);
        cells[ 6] = new Transition( cn16, allNodes[ 4], cn18, allNodes[ 7]);
        cells[ 7] = new Transition( cn16, allNodes[ 7], cn19, allNodes[10]);
    }

}
