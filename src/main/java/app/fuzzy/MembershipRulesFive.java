/*
 * Builds a fixed network of fourteen CurveNode objects and five Transition cells for the
 * CellSplitView base class. Eight nodes carry the true flag, with values 0, 0, 0, 0.333, 0.666, 1,
 * 1, 1. Six carry the false flag, with values 0, 0, 0, 0.333, 0.666, 1. Each node's bounds come
 * from nodes of the other group or from the inherited lowBound/highBound, and every successor link
 * is mirrored by a predecessor link. The nodes are then handed to fillAnchors in index order and
 * grouped into cells.
 */
package app.fuzzy;

public class MembershipRulesFive extends CellSplitView {
	public MembershipRulesFive () {
		// The 5 passed here matches the five Transition entries written to cells at the end.
		super(5);
		anchors = new CurveNode[14];
		
		CurveNode[] N = new CurveNode[14];
		int i_n=0;
		// The letters are only array indices 0 to 13, assigned in order; N is skipped, so O is
		// index 13.
		final int  A=i_n++, B=i_n++, C = i_n++, D = i_n++, E=i_n++, F=i_n++, G=i_n++, H=i_n++;
		final int  I=i_n++, J=i_n++, K=i_n++, L=i_n++, M=i_n++, O=i_n++;
		
		N[A] =  new CurveNode(0.0f, true);
		N[B] =  new CurveNode(0.0f, true);
		N[C] =  new CurveNode(0.0f, true);
		N[D] =  new CurveNode(0.333f, true);
		N[E] =  new CurveNode(0.666f, true);
		N[F] = new CurveNode(1.0f, true);
		N[G] = new CurveNode(1.0f, true);
		N[H] = new CurveNode(1.0f, true);

		N[I] =  new CurveNode(0.0f, false);
		N[J] =  new CurveNode(0.0f, false);
		N[K] =  new CurveNode(0.0f, false);
		N[L] =  new CurveNode(0.333f, false);
		N[M] =  new CurveNode(0.666f, false);
		N[O] =  new CurveNode(1.0f, false);
		
		
		setBounds(N[A], N[I], N[L]);
		addSuccessors(N[A], N[D]);
		
		setBounds(N[D], lowBound, N[L]);
		addSuccessors(N[D], N[E]);
		addPredecessors(N[D], N[A]);

		setBounds(N[F], N[K], N[L]);
		addPredecessors(N[F], N[E]);

		
		setBounds(N[B], N[L], N[M]);
		addSuccessors(N[B], N[G]);
		
		setBounds(N[E], lowBound, N[L]);
		addSuccessors(N[E], N[F]);
		addPredecessors(N[E], N[D]);
		
		
		setBounds(N[C], N[M], N[O]);
		addSuccessors(N[C], N[H]);
		
		setBounds(N[G], N[L], N[M]);
		addPredecessors(N[G], N[B]);
		
		
		
		setBounds(N[H], N[M], N[O]);
		addPredecessors(N[H], N[C]);
		
		setBounds(N[I], N[A], N[D]);
		addSuccessors(N[I], N[L]);
		

		
		setBounds(N[J], N[D], N[E]);
		addSuccessors(N[J], N[L]);

		
		setBounds(N[K], N[E], N[F]);
		addSuccessors(N[K], N[L]);
		
		setBounds(N[L], lowBound, highBound);
		addSuccessors(N[L], N[M]);
		// L is the hub that I, J and K all lead into, so it is the third node of the first three
		// cells.
		addPredecessors(N[L], N[I], N[J], N[K]);

		
		setBounds(N[M], lowBound, highBound);
		addSuccessors(N[M], N[O]);
		addPredecessors(N[M], N[L]);
		
		setBounds(N[O], N[C], N[H]);
		addPredecessors(N[O], N[M]);
		
		

		CurveNode[] out_a = new CurveNode[14];
		int i_a=0;
		out_a[i_a++] = N[A]; out_a[i_a++] = N[B];out_a[i_a++] = N[C];out_a[i_a++] = N[D];
		out_a[i_a++] = N[E]; out_a[i_a++] = N[F];out_a[i_a++] = N[G];out_a[i_a++] = N[H];
		out_a[i_a++] = N[I]; out_a[i_a++] = N[J];out_a[i_a++] = N[K];out_a[i_a++] = N[L];
		out_a[i_a++] = N[M]; out_a[i_a++] = N[O];
		
		
		fillAnchors(anchors,out_a);
		
		
		int index = 0;
		cells[index++] = new Transition(N[I], N[A], N[L], N[D]);
		cells[index++] = new Transition(N[J], N[D], N[L], N[E]);
		cells[index++] = new Transition(N[K], N[E], N[L], N[F]);
		cells[index++] = new Transition(N[L], N[B], N[M], N[G]);
		cells[index++] = new Transition(N[M], N[C], N[O], N[H]);
		
	}
 
}
