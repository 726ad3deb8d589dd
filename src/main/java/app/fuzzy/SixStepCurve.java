/*
 * Builds a six-cell curve from fourteen nodes, seven flag-set (rt1 to rt6 and dm5) and seven
 * flag-cleared (ot1 to ot6 and dm1). Each group funnels three starting nodes into one hub, rt4 or
 * ot4, which then forks into two successors. After linking, the nodes go to setNodes with anchors
 * and the six cells are built as Transitions.
 */
package app.fuzzy;

public class SixStepCurve extends CellSplitView {
	
	public SixStepCurve() {
		super(6);
		
		anchors = new CurveNode[14];
		
		CurveNode[] nodes = new CurveNode[14];
		
		// The root nodes
		CurveNode rt1 = new CurveNode(0f, true); 
		CurveNode rt2 = new CurveNode(0f, true); 
		CurveNode rt3 = new CurveNode(0f, true); 
		CurveNode rt4 = new CurveNode(0.333f, true); 
		CurveNode rt5 = new CurveNode(0.666f, true); 
		CurveNode rt6 = new CurveNode(1f, true); 
		CurveNode dm5 = new CurveNode(1f, true); 
		
		// The nodes created with the flag cleared.
		CurveNode ot1 = new CurveNode(0f, false); 
		CurveNode ot2 = new CurveNode(0f, false); 
		CurveNode ot3 = new CurveNode(0f, false); 
		CurveNode ot4 = new CurveNode(0.333f, false); 
		CurveNode ot5 = new CurveNode(0.666f, false);
		CurveNode ot6 = new CurveNode(1f, false);
		
		CurveNode dm1 = new CurveNode(1f, false);
		
				
		// The links between the nodes
		// The next/previous relationships
		rt1.setControls(ot1, ot4);
		rt1.addNext(rt4);
		rt2.setControls(ot4, ot5);
		rt2.addNext(rt4);
		rt3.setControls(ot5, ot6);
		rt3.addNext(rt4);
		rt4.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		// rt4 is the flag-set hub: three predecessors, rt1 to rt3, each naming it as next, and two
		// successors, rt5 and dm5, each naming it as previous.
		rt4.addNext(rt5, dm5);
		rt4.addPrev(rt1, rt2, rt3);
		
		rt5.setControls(CellSplitView.lowBound, ot4);
		rt5.addNext(rt6);
		rt5.addPrev(rt4);
		
		rt6.setControls(ot3, ot4);
		rt6.addPrev(rt5);
		
		dm5.setControls(ot4, dm1);
		dm5.addPrev(rt4);
		
		ot1.setControls(rt1, rt4);
		ot1.addNext(ot4);
		
		ot2.setControls(rt4, rt5);
		ot2.addNext(ot4);
		
		ot3.setControls(rt5, rt6);
		ot3.addNext(ot4);
		
		ot4.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		// ot4 plays the same part in the flag-cleared group, forking to ot5 and dm1 after
		// gathering ot1 to ot3.
		ot4.addNext(ot5, dm1);
		ot4.addPrev(ot1, ot2, ot3);
		
		ot5.setControls(CellSplitView.lowBound, rt4);
		ot5.addNext(ot6);
		ot5.addPrev(ot4);
		
		ot6.setControls(rt3, rt4);
		ot6.addPrev(ot5);
		
		dm1.setControls(rt4, dm5);
		dm1.addPrev(ot4);
		
		// Finally, store the nodes.
		nodes[0] = rt1;
		nodes[1] = rt2;
		nodes[2] = rt3;
		nodes[3] = rt4;
		nodes[4] = rt5;
		nodes[5] = rt6;
		nodes[6] = dm5;
		nodes[7] = ot1;
		nodes[8] = ot2;
		nodes[9] = ot3;
		nodes[10] = ot4;
		nodes[11] = ot5;
		nodes[12] = ot6;
		nodes[13] = dm1;
		setNodes(anchors, nodes);
		
		// Create the cells.
		cells[0] = new Transition(ot1, rt1, ot4, rt4);
		cells[1] = new Transition(ot4, rt2, ot5, rt4);
		cells[2] = new Transition(ot5, rt3, ot6, rt4);
		cells[3] = new Transition(ot2, rt4, ot4, rt5);
		cells[4] = new Transition(ot3, rt5, ot4, rt6);
		// The last cell takes dm1 third and dm5 fourth, keeping the flag-cleared, flag-set order
		// of the arguments.
		cells[5] = new Transition(ot4, rt4, dm1, dm5);
	}
}
