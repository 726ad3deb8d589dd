/*
 * Wires a fixed graph of 22 curve nodes and groups it into 11 transition cells. Every node is
 * constructed with a float and a flag, tied with link to two nodes or bounds, and given next/prev
 * lists. The nodes are then copied into anchors and placed into cells. True-flag nodes (cn0 to
 * cn11) and false-flag nodes (cn12 to cn22) form separate graphs. Each setNext(a, b) here has a
 * matching setPrev(b, …, a), so edit both sides together.
 */
package app.fuzzy;

// Split view with 11 transition cells built on 22 curve nodes.
public class CellTable11 extends CellSplitView {
    
    public CellTable11() {
        
        // The count 11 equals the number of cells entries written at the end, indices 0 to 10.
        super(11);
        
        // Create array of curve nodes.
        anchors = new CurveNode[22];
        CurveNode[] allNodes = new CurveNode[22];
        
        // Every local is assigned before the first link call, since link refers to nodes from
        // across the whole list and Java rejects reading an unassigned local.
        CurveNode cn0, cn1, cn10, cn11, cn12, cn13, cn14, cn15, cn16, cn17, 
                  cn18, cn19, cn2, cn20, cn21, cn22, cn3, cn5, cn6, cn7,
                  cn8, cn9;

        cn0  = new CurveNode(0.000f, true );
        cn12 = new CurveNode(0.000f, false);
        cn13 = new CurveNode(0.000f, false);
        cn14 = new CurveNode(0.000f, false);
        cn15 = new CurveNode(0.300f, false);
        cn1  = new CurveNode(0.000f, true );
        cn16 = new CurveNode(0.300f, false);
        cn17 = new CurveNode(0.500f, false);
        cn18 = new CurveNode(0.500f, false);
        cn2  = new CurveNode(0.000f, true );
        cn3  = new CurveNode(0.000f, true );
        cn5  = new CurveNode(0.333f, true );
        cn19 = new CurveNode(0.700f, false);
        cn6  = new CurveNode(0.500f, true );
        cn7  = new CurveNode(0.666f, true );
        cn20 = new CurveNode(1.000f, false);
        cn8  = new CurveNode(0.833f, true );
        cn21 = new CurveNode(1.000f, false);
        cn9  = new CurveNode(1.000f, true );
        cn10 = new CurveNode(1.000f, true );
        cn22 = new CurveNode(1.000f, false);
        cn11 = new CurveNode(1.000f, true );
        
        // Link nodes to build the matrix.
        
        link(cn0,  cn12, cn15);  setNext(cn0,  cn5);
        link(cn1,  cn15, cn18);  setNext(cn1,  cn5);
        
        link(cn2,  cn18, cn19);  setNext(cn2,  cn5);
        link(cn3,  cn19, cn20);  setNext(cn3,  cn6);
        // cn5 is where the first three true nodes join: cn0, cn1 and cn2 each name it as next, and
        // it lists all three as prev.
        link(cn5,  lowBound, cn19);  setNext(cn5,  cn7);  setPrev(cn5, cn0, cn1, cn2);
        link(cn6,  cn19, highBound); setNext(cn6,  cn7);  setPrev(cn6, cn3);
        link(cn7,  lowBound, highBound);  setNext(cn7,  cn8, cn9, cn11);  setPrev(cn7,  cn5, cn6);
        link(cn8,  cn16, cn19);  setNext(cn8,  cn10); setPrev(cn8,  cn7);
        link(cn9,  cn14, cn16);  setPrev(cn9,  cn7);
        link(cn10, cn16, cn19);  setPrev(cn10,  cn8);
        link(cn11, cn19, cn22);  setPrev(cn11,  cn7);

        link(cn12, cn0,  cn5);   setNext(cn12, cn15);
        link(cn13, cn5,  cn7);   setNext(cn13, cn17);
        link(cn14, cn7,  cn9);   setNext(cn14, cn16);
        
        link(cn15, lowBound, cn5); setNext(cn15, cn18); setPrev(cn15, cn12);
        link(cn16, cn7,  highBound);   setNext(cn16, cn19); setPrev(cn16, cn14);

        link(cn17, cn5,  cn7);   setNext(cn17, cn19); setPrev(cn17, cn13);
        link(cn18, lowBound, cn5); setNext(cn18, cn19); setPrev(cn18, cn15);
        
        // cn19 is the hub of the false graph, with three nodes merging in and three leaving; seven
        // of the 11 cells use it.
        link(cn19, lowBound, highBound); setNext(cn19, cn20, cn21, cn22); 
            setPrev(cn19, cn18, cn17, cn16);
        link(cn20, cn3,  cn6);   setPrev(cn20, cn19);
        link(cn21, cn6,  cn7);   setPrev(cn21, cn19);
        link(cn22, cn7,  cn11);  setPrev(cn22, cn19);

        // Save array of all nodes.
        
        allNodes[ 0] = cn0;
        allNodes[ 1] = cn1;
        allNodes[ 2] = cn2;
        allNodes[ 3] = cn3;
        // From this slot on, index i holds cn(i+1), since there is no cn4, so allNodes[4] is cn5
        // and allNodes[10] is cn11 when read back in the cells.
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
        allNodes[19] = cn20;
        allNodes[20] = cn21;
        allNodes[21] = cn22;

        copyNodes(anchors, allNodes);
        
        // Build table of transition cells.
        
        cells[ 0] = new Transition( cn12, allNodes[ 0], cn15, allNodes[ 4]); 
        // Each Transition takes two setNext steps in the order false from, true from, false to,
        // true to: here cn15 to cn18 and cn1 (allNodes[1]) to cn5 (allNodes[4]). cn1 was linked to
        // exactly cn15 and cn18 above.
        cells[ 1] = new Transition( cn15, allNodes[ 1], cn18, allNodes[ 4]);
        cells[ 2] = new Transition( cn18, allNodes[ 2], cn19, allNodes[ 4]);
        cells[ 3] = new Transition( cn19, allNodes[ 3], cn20, allNodes[ 5]);
        cells[ 4] = new Transition( cn13, allNodes[ 4], cn17, allNodes[ 6]);
        cells[ 5] = new Transition( cn17, allNodes[ 4], cn19, allNodes[ 6]);
        cells[ 6] = new Transition( cn19, allNodes[ 5], cn21, allNodes[ 6]);
        cells[ 7] = new Transition( cn14, allNodes[ 6], cn16, allNodes[ 8]);
        cells[ 8] = new Transition( cn16, allNodes[ 6], cn19, allNodes[ 7]);
        cells[ 9] = new Transition( cn16, allNodes[ 7], cn19, allNodes[ 9]);
        // allNodes[6] is cn7 and allNodes[10] is cn11, matching the cn11 exit in setNext(cn7, …).
        cells[10] = new Transition( cn19, allNodes[ 6], cn22, allNodes[10]);
    }

}
