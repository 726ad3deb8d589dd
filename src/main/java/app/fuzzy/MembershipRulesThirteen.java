/*
 * Builds sixteen CurveNodes and thirteen Transition cells arranged in four columns. The five
 * true-flag nodes r0, r1, r2, r3 and s4 sit at 0, 0.25, 0.5, 0.75 and 1 and form one chain. The
 * false-flag nodes rise from s0, through a different intermediate chain in each column, to the
 * shared node step. Every intermediate false-flag node is bounded by its column's two true-flag
 * nodes, and every successor link is mirrored by a predecessor link.
 */
package app.fuzzy;

public class MembershipRulesThirteen extends CellSplitView {
	
	public MembershipRulesThirteen () {
		// Thirteen matches the thirteen cells: four in the first column and three in each of the
		// other three.
		super(13);
		
		float xLow = 0.0f;
		float  x0 = 0.25f;
		float  xp = 0.5f;
		float x1 = 0.75f;
		float  xHigh = 1.0f;
		
		float y7 = 0.25f;
		float y6 = 0.3f;
		float y5 = 0.333f;
		float y4 = 0.65f;
		float y3 = 0.666f;
		float y2 = 0.75f;
		float y0 = 1.0f;
		
		anchors = new CurveNode[16];
		
		int index = 0;
		final int r0=index++,r1=index++,r2=index++,r3=index++;
		final int s4=index++, s0=index++,s7=index++,s6=index++,s5=index++,s3=index++;
		// Indices 0 to 15 follow declaration order, so the true-flag node s4 sits at index 4,
		// between r3 and s0.
		final int a=index++,b=index++,c=index++,d=index++,e=index++,step=index++;
		
		
		CurveNode[] N = new CurveNode[16];
		
		N[r0] = new CurveNode(xLow,true);
		N[r1] = new CurveNode(x0,true);
		N[r2] = new CurveNode(xp,true);
		N[r3] = new CurveNode(x1,true); 
		N[s4] = new CurveNode(xHigh,true); 
		
		// By value, the column chains run s0, s7, a, e, step = 0, 0.25, 0.5, 0.75, 1; s0, s6, b,
		// step = 0, 0.3, 0.65, 1; s0, s5, c, step = 0, 0.333, 0.666, 1; and s0, s3, d, step = 0,
		// 0.3, 0.65, 1.
		N[s0] = new CurveNode(xLow,false);
		N[s7] = new CurveNode(y7,false); 
		N[s6] = new CurveNode(y6,false); 
		N[s5] = new CurveNode(y5,false); 
		N[s3] = new CurveNode(y6,false); 
		N[a] = new CurveNode(xp,false); 
		N[b] = new CurveNode(y4,false); 
		N[c] = new CurveNode(y3,false); 
		N[d] = new CurveNode(y4,false);
		N[e] = new CurveNode(y2,false); 
		N[step] = new CurveNode(y0,false); 
		
		CurveNode[] out_a = new CurveNode[16];
		int i_a=0;
		out_a[i_a++] = N[r0]; 
		out_a[i_a++] = N[r1];
		out_a[i_a++] = N[r2];
		out_a[i_a++] = N[r3];
		out_a[i_a++] = N[s4];
		out_a[i_a++] = N[s0];
		out_a[i_a++] = N[s7];
		out_a[i_a++] = N[s6];
		out_a[i_a++] = N[s5];
		out_a[i_a++] = N[s3];
		out_a[i_a++] = N[a];
		out_a[i_a++] = N[b];
		out_a[i_a++] = N[c];
		out_a[i_a++] = N[d];
		out_a[i_a++] = N[e];
		out_a[i_a++] = N[step];
		
		// Here anchors are filled before any bounds or links are set, while the other rule sets
		// fill them afterwards.
		fillAnchors(anchors,out_a);
		
		setBounds(N[r0],lowBound,highBound);
		addSuccessors(N[r0],N[r1]);
		
		setBounds(N[r1],lowBound,highBound);
		addSuccessors(N[r1],N[r2]);
		addPredecessors(N[r1],N[r0]);
		
		setBounds(N[r2],lowBound,highBound);
		addSuccessors(N[r2],N[r3]);
		addPredecessors(N[r2],N[r1]);
		
		setBounds(N[r3],lowBound,highBound);
		addSuccessors(N[r3],N[s4]);
		addPredecessors(N[r3],N[r2]);
		
		setBounds(N[s4],lowBound,highBound);
		addPredecessors(N[s4],N[r3]);
		
		setBounds(N[s0],lowBound,highBound);
		// s0 fans out to the first intermediate node of all four columns and step collects the
		// last ones, so every column shares both.
		addSuccessors(N[s0],N[s7],N[s6],N[s5],N[s3]);
		
		setBounds(N[s7],N[r0],N[r1]);
		addSuccessors(N[s7],N[a]);
		addPredecessors(N[s7],N[s0]);
		
		setBounds(N[s6],N[r1],N[r2]);
		addSuccessors(N[s6],N[b]);
		addPredecessors(N[s6],N[s0]);

		setBounds(N[s5],N[r2],N[r3]);
		addSuccessors(N[s5],N[c]);
		addPredecessors(N[s5],N[s0]);
		
		setBounds(N[s3],N[r3],N[s4]);
		addSuccessors(N[s3],N[d]);
		addPredecessors(N[s3],N[s0]);
		
		setBounds(N[a],N[r0],N[r1]);
		addSuccessors(N[a],N[e]);
		addPredecessors(N[a],N[s7]);
		
		setBounds(N[b],N[r1],N[r2]);
		addSuccessors(N[b],N[step]);
		addPredecessors(N[b],N[s6]);
		
		setBounds(N[c],N[r2],N[r3]);
		addSuccessors(N[c],N[step]);
		addPredecessors(N[c],N[s5]);
		
		setBounds(N[d],N[r3],N[s4]);
		addSuccessors(N[d],N[step]);
		addPredecessors(N[d],N[s3]);
		
		setBounds(N[e],N[r0],N[r1]);
		addSuccessors(N[e],N[step]);
		addPredecessors(N[e],N[a]);
		
		setBounds(N[step],lowBound,highBound);
		addPredecessors(N[step],N[b],N[c],N[d],N[e]);

		int i = 0;
		 
		// Each column stacks its cells from bottom to top. The third node of one cell becomes the
		// first node of the next, while the pair of true-flag nodes stays fixed across the column.
		cells[i++] = new Transition(N[s0], N[r0], N[s7], N[r1]);
		cells[i++] = new Transition(N[s7], N[r0], N[a], N[r1]);
		cells[i++] = new Transition(N[a], N[r0], N[e], N[r1]);
		cells[i++] = new Transition(N[e], N[r0], N[step], N[r1]);
		
		cells[i++] = new Transition(N[s0], N[r1], N[s6], N[r2]);
		cells[i++] = new Transition(N[s6], N[r1], N[b], N[r2]);
		cells[i++] = new Transition(N[b], N[r1], N[step], N[r2]);
		
		cells[i++] = new Transition(N[s0], N[r2], N[s5], N[r3]);
		cells[i++] = new Transition(N[s5], N[r2], N[c], N[r3]);
		cells[i++] = new Transition(N[c], N[r2], N[step], N[r3]);
		
		cells[i++] = new Transition(N[s0], N[r3], N[s3], N[s4]);
		cells[i++] = new Transition(N[s3], N[r3], N[d], N[s4]);
		cells[i++] = new Transition(N[d], N[r3], N[step], N[s4]);
	}

}
