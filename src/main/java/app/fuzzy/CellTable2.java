package app.fuzzy;

// Split view with 2 transition cells built on 7 curve nodes.
public class CellTable2 extends CellSplitView {

    public CellTable2() {

        super(2);
        
        // Create array of curve nodes.
        anchors = new CurveNode[7];
        
        CurveNode cn0, cn01, cn1, cn10, cn11, cn20, cn21; 
        
        // The true nodes run 0, 0.5, 1, so each cell spans half that range against its own false
        // pair rising from 0 to 1.
        cn0  = new CurveNode(0.0f, true );
        cn01 = new CurveNode(0.5f, true );
        cn1  = new CurveNode(1.0f, true );
        cn10 = new CurveNode(0.0f, false);
        cn20 = new CurveNode(0.0f, false);
        cn11 = new CurveNode(1.0f, false);
        cn21 = new CurveNode(1.0f, false);
        
        // Link the nodes.
        
        link(cn0,  cn10, cn11);  setNext(cn0,  cn01);
        
        // cn01 is shared: it ends cells[0] and starts cells[1].
        link(cn01, lowBound, highBound);
        setPrev(cn01, cn0);
        setNext(cn01, cn1);  
        
        link(cn1,  cn20, cn21);  setPrev(cn1,  cn01);
        link(cn10, cn0,  cn01);  setNext(cn10, cn11);
        link(cn20, cn01, cn1);   setNext(cn20, cn21);
        link(cn11, cn0,  cn01);  setPrev(cn11, cn10);
        link(cn21, cn01, cn1);   setPrev(cn21, cn20);

        // Save array of all nodes.
        
        copyNodes(anchors, new CurveNode[] {cn10, cn20, cn11, cn21, cn0, cn01, cn1} );
        
        // Build table of transition cells.
        
        cells[0] = new Transition( cn10, cn0, cn11, cn01);
        cells[1] = new Transition( cn20, cn01, cn21, cn1);
    }
}
