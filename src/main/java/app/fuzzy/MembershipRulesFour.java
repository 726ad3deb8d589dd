package app.fuzzy;

public class MembershipRulesFour extends CellSplitView {
	
	public MembershipRulesFour () {
		// Four matches the four Transition cells filled at the end.
		super(4);
		anchors = new CurveNode[11];
		
		int i = 0;
		CurveNode[] N = new CurveNode[11];
		
		
		final int A = i++;
		final int B = i++;
		final int C = i++;
		final int D = i++;
		final int E = i++;
		final int F = i++;
		final int G = i++;
		final int H = i++;
		final int I = i++;
		final int J = i++;
		final int K = i++;
		
		
		N[A] = new CurveNode(0.0f, true);
		N[B] = new CurveNode(0.0f, true);
		
		N[C] = new CurveNode(0.333f, true);
		N[D] = new CurveNode(0.666f, true);
		N[E] = new CurveNode(1.0f, true);
		N[F] = new CurveNode(1.0f, true);
		

		N[G] = new CurveNode(0.0f, false);
		
		N[H] = new CurveNode(0.0f, false);
		N[I] = new CurveNode(0.0f, false);
		
		N[J] = new CurveNode(0.5f, false);
		N[K] = new CurveNode(1.0f, false);
		
		setBounds(N[A], N[G], N[J]);
		addSuccessors(N[A], N[C]);
		
		setBounds(N[B], N[J], N[K]);
		addSuccessors(N[B], N[F]);
		
		setBounds(N[C], lowBound, N[J]);
		addSuccessors(N[C], N[D]);
		addPredecessors(N[C], N[A]);
		
		setBounds(N[D], lowBound, N[J]);
		addSuccessors(N[D], N[E]);
		addPredecessors(N[D], N[C]);
		
		setBounds(N[E], N[I], N[J]);
		addPredecessors(N[E], N[D]);

		setBounds(N[F], N[J], N[K]);
		addPredecessors(N[F], N[B]);
		
		setBounds(N[G], N[A], N[C]);
		addSuccessors(N[G], N[J]);
		

		setBounds(N[H], N[C], N[D]);
		addSuccessors(N[H], N[J]);
		

		setBounds(N[I], N[D], N[E]);
		addSuccessors(N[I], N[J]);
		
		
		setBounds(N[J], lowBound, highBound);
		addSuccessors(N[J], N[K]);
		addPredecessors(N[J], N[G], N[H], N[I]);
		
		
		setBounds(N[K], N[B], N[F]);
		addPredecessors(N[K], N[J]);
		
		
		CurveNode[] out_a = new CurveNode[11];
		int i_a=0;
		out_a[i_a++] = N[A];
		out_a[i_a++] = N[B];
		out_a[i_a++] = N[C];
		out_a[i_a++] = N[D];
		out_a[i_a++] = N[E];
		out_a[i_a++] = N[F];
		out_a[i_a++] = N[G];
		out_a[i_a++] = N[H];
		out_a[i_a++] = N[I];
		out_a[i_a++] = N[J];
		out_a[i_a++] = N[K];
		fillAnchors(anchors,out_a);
		
		
		int index = 0;
		// The first three cells use J as their third node and the last uses it as its first, so J
		// borders every cell.
		cells[index++] = new Transition(N[G], N[A], N[J], N[C]);
		cells[index++] = new Transition(N[H], N[C], N[J], N[D]);
		cells[index++] = new Transition(N[I], N[D], N[J], N[E]);
		cells[index++] = new Transition(N[J], N[B], N[K], N[F]);
	}

}
