/*
 * Builds ten CurveNodes and three Transition cells. A chain of four false-flag nodes, G, H, I, J,
 * sits at 0, 0.333, 0.666 and 1. Three separate pairs of true-flag nodes, A to D, B to E and C to
 * F, each run from 0 to 1. Each pair is bounded by two adjacent chain nodes, and each cell
 * combines one step of the chain with its pair.
 */
package app.fuzzy;

public class MembershipRulesThree extends CellSplitView {
	public MembershipRulesThree () {
		// Three matches the three cells filled at the end.
		super(3);
		anchors = new CurveNode[10];
		
		CurveNode[] N = new CurveNode[10];
		int i_n = 0;
		final int A = i_n++, B = i_n++, C = i_n++, D = i_n++, E=i_n++, F=i_n++, G=i_n++, H=i_n++, I=i_n++, J=i_n++;
		

		N[A] = new CurveNode(0.0f, true);
		N[B] =  new CurveNode(0.0f, true);
		N[C] =  new CurveNode(0.0f, true);
	
		
		N[D] =  new CurveNode(1.0f, true);
		N[E] =  new CurveNode(1.0f, true);
		N[F] =  new CurveNode(1.0f, true);
	
		
		N[G] =  new CurveNode(0.0f, false);
		N[H] =  new CurveNode(0.333f, false);
		N[I] =  new CurveNode(0.666f, false);
		N[J] =  new CurveNode(1.0f, false);
		
		setBounds(N[A], N[G], N[H]);
		addSuccessors(N[A], N[D]);
		
		setBounds(N[D], N[G], N[H]);
		addPredecessors(N[D], N[A]);
		
		
		setBounds(N[B], N[H], N[I]);
		addSuccessors(N[B], N[E]);
	
		
		setBounds(N[E], N[H], N[I]);
		addPredecessors(N[E], N[B]);
		
		
		setBounds(N[C], N[I], N[J]);
		addSuccessors(N[C], N[F]);
		
		
		setBounds(N[F], N[I], N[J]);
		addPredecessors(N[F], N[C]);
		
		setBounds(N[G], lowBound, highBound);
		addSuccessors(N[G], N[H]);
		
		setBounds(N[H], lowBound, highBound);
		addSuccessors(N[H], N[I]);
		addPredecessors(N[H], N[G]);
		
		setBounds(N[I], lowBound, highBound);
		addSuccessors(N[I], N[J]);
		addPredecessors(N[I], N[H]);
		
		setBounds(N[J], lowBound, highBound);
		addPredecessors(N[J], N[I]);
		
		CurveNode[] out_a = new CurveNode[10];
		int i_a=0;
		// Here the false-flag nodes G to J come first in the array passed to fillAnchors, ahead of
		// A to F, unlike their index order.
		out_a[i_a++] = N[G];out_a[i_a++] = N[H];out_a[i_a++] = N[I];out_a[i_a++] = N[J];
		out_a[i_a++] = N[A];out_a[i_a++] = N[B];out_a[i_a++] = N[C];out_a[i_a++] = N[D];
		out_a[i_a++] = N[E];out_a[i_a++] = N[F];
		fillAnchors(anchors,out_a);
		
		int index = 0;
		cells[index++] = new Transition(N[G], N[A], N[H], N[D]);
		cells[index++] = new Transition(N[H], N[B], N[I], N[E]);
		cells[index++] = new Transition(N[I], N[C], N[J], N[F]);
	}
}
