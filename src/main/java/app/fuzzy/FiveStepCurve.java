/*
 * Builds a five-cell curve from twelve nodes, five created with the flag set and seven with it
 * cleared. Each node gets two controls, either other nodes or the view's low and high bounds, and
 * is linked forward and back to its neighbours. The filled node array is handed to setNodes
 * together with anchors, and only then are the five cells made as Transitions over four nodes
 * each.
 */
package app.fuzzy;

public class FiveStepCurve extends CellSplitView {
	
	public FiveStepCurve() {
		super(5);
		
		// Sized to the twelve nodes built below, the same length as the local array passed with it
		// to setNodes.
		anchors = new CurveNode[12];
		
		CurveNode[] nodes = new CurveNode[12];
		
		// The root nodes
		CurveNode rt1 = new CurveNode(0f, true); 
		CurveNode rt2 = new CurveNode(0f, true); 
		CurveNode rt3 = new CurveNode(0.333f, true);
		CurveNode rt4 = new CurveNode(0.666f, true); 
		CurveNode rt5 = new CurveNode(1f, true); 
		
		// The nodes created with the flag cleared.
		CurveNode ot1 = new CurveNode(0f, false); 
		CurveNode ot2 = new CurveNode(0f, false); 
		CurveNode ot3 = new CurveNode(0f, false); 
		CurveNode ot4 = new CurveNode(0.5f, false); 
		CurveNode ot5 = new CurveNode(1f, false);
		
		CurveNode dm1 = new CurveNode(1f, false);
		CurveNode dm2 = new CurveNode(1f, false); 
				
		// The links between the nodes
		// The next/previous relationships
		rt1.setControls(ot1, ot4);
		rt1.addNext(rt3);
		rt2.setControls(ot4, ot5);
		rt2.addNext(rt3);
		rt3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		rt3.addNext(rt4);
		// rt3 is where the two flag-set starts meet: rt1 and rt2 both name it as next.
		rt3.addPrev(rt1, rt2);
		
		rt4.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		rt4.addNext(rt5);
		rt4.addPrev(rt3);
		
		rt5.setControls(ot3, dm2);
		rt5.addPrev(rt4);
		
		ot1.setControls(rt1, rt3);
		ot1.addNext(ot4);
		
		ot2.setControls(rt3, rt4);
		ot2.addNext(ot4);
		
		ot3.setControls(rt4, rt5);
		ot3.addNext(dm2);
		
		ot4.setControls(CellSplitView.lowBound, rt4);
		ot4.addNext(ot5, dm1); // two forward directions.
		ot4.addPrev(ot1, ot2);
		
		ot5.setControls(rt2, rt3);
		ot5.addPrev(ot4);
		
		dm1.setControls(rt3, rt4);
		dm1.addPrev(ot4);
		
		dm2.setControls(rt4, rt5);
		dm2.addPrev(ot3);
		
		// Finally, store the nodes.
		nodes[0] = rt1;
		nodes[1] = rt2;
		nodes[2] = rt3;
		nodes[3] = rt4;
		nodes[4] = rt5;
		nodes[5] = ot1;
		nodes[6] = ot2;
		nodes[7] = ot3;
		nodes[8] = ot4;
		nodes[9] = ot5;
		nodes[10] = dm1;
		nodes[11] = dm2;
		setNodes(anchors, nodes);
		
		// Create the cells.
		cells[0] = new Transition(ot1, rt1, ot4, rt3);
		cells[1] = new Transition(ot4, rt2, ot5, rt3);
		cells[2] = new Transition(ot2, rt3, ot4, rt4);
		cells[3] = new Transition(ot4, rt3, dm1, rt4);
		cells[4] = new Transition(ot3, rt4, dm2, rt5);
	}
}
