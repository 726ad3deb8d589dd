/*
 * Builds a four-cell curve from twelve nodes: rt1 to rt5, dm2 and dm4 with the flag set, and ot1
 * to ot4 and dm1 with it cleared. The nodes are given controls and next/previous links, stored in
 * a fixed order and passed with anchors to setNodes, and the four cells are then made as
 * Transitions.
 */
package app.fuzzy;

public class FourStepCurve extends CellSplitView {
	
	public FourStepCurve() {
		super(4);
		
		anchors = new CurveNode[12];
		
		CurveNode[] nodes = new CurveNode[12];
		
		// The root nodes
		CurveNode rt1 = new CurveNode(0f, true); 
		CurveNode rt2 = new CurveNode(0f, true);
		CurveNode rt3 = new CurveNode(0f, true);
		CurveNode rt4 = new CurveNode(0.5f, true);
		CurveNode rt5 = new CurveNode(1f, true);
		CurveNode dm2 = new CurveNode(1f, true);
		CurveNode dm4 = new CurveNode(1f, true);
		
		// The nodes created with the flag cleared.
		CurveNode ot1 = new CurveNode(0f, false); 
		CurveNode ot2 = new CurveNode(0.333f, false); 
		CurveNode ot3 = new CurveNode(0.666f, false); 
		CurveNode ot4 = new CurveNode(1f, false); 
		CurveNode dm1 = new CurveNode(1f, false); 
				
		// The links between the nodes
		// The next/previous relationships
		rt1.setControls(ot1, ot2);
		rt1.addNext(rt5);
		rt2.setControls(ot2, ot3);
		rt2.addNext(dm2);
		rt3.setControls(ot3, ot4);
		rt3.addNext(rt4);
		rt4.setControls(ot3, CellSplitView.highBound);
		rt4.addNext(dm4);
		rt4.addPrev(rt3);
		rt5.setControls(ot1, ot2);
		rt5.addPrev(rt1);
		dm2.setControls(ot2, ot3);
		dm2.addPrev(rt2);
		dm4.setControls(ot3, dm1);
		dm4.addPrev(rt4);
		
		ot1.setControls(rt1, rt5);
		ot1.addNext(ot2);
		ot2.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		ot2.addNext(ot3);
		ot2.addPrev(ot1);
		ot3.setControls(CellSplitView.lowBound, CellSplitView.highBound);
		// ot3 forks forward to ot4 and dm1, and each of those lists ot3 as its only previous node.
		ot3.addNext(ot4, dm1);
		ot3.addPrev(ot2);
		ot4.setControls(rt3, rt4);
		ot4.addPrev(ot3);
		dm1.setControls(rt4, dm4);
		dm1.addPrev(ot3);
		
		// Finally, store the nodes.
		nodes[0] = rt1;
		nodes[1] = rt2;
		nodes[2] = rt3;
		nodes[3] = rt4;
		nodes[4] = rt5;
		nodes[5] = dm2;
		nodes[6] = dm4;
		nodes[7] = ot1;
		nodes[8] = ot2;
		nodes[9] = ot3;
		nodes[10] = ot4;
		nodes[11] = dm1;
		setNodes(anchors, nodes);
		
		// Create the cells.
		cells[0] = new Transition(ot1, rt1, ot2, rt5);
		cells[1] = new Transition(ot2, rt2, ot3, dm2);
		cells[2] = new Transition(ot3, rt3, ot4, rt4);
		cells[3] = new Transition(ot3, rt4, dm1, dm4);
	}
}
