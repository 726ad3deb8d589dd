/*
 * Builds fifteen CurveNodes and six Transition cells. Eight true-flag nodes sit at 0, 0, 0.25,
 * 0.5, 0.5, 0.75, 1, 1, and seven false-flag nodes sit at 0, 0, 0, 0, 0.5, 1, 1. The false node M
 * at 0.5 is the hub: I, J, K and L lead into it, and O and P lead out. Bounds pair each node with
 * nodes of the other group or with the inherited lowBound/highBound, and successor links are
 * mirrored by predecessor links before fillAnchors and the cells are set up.
 */
package app.fuzzy;

public class MembershipRulesSixA extends CellSplitView {
	public MembershipRulesSixA () {
		// Six matches the six Transition entries written to cells.
		super(6);
		anchors = new CurveNode[15];
		
		CurveNode N[] = new CurveNode[15];
		
		int i_one = 0;
		// Indices run from 0 to 14; N is skipped, so O is 13 and P is 14.
		int A=i_one++,B=i_one++,C=i_one++,D=i_one++,E=i_one++,F=i_one++,G=i_one++;
		int H=i_one++,I=i_one++,J=i_one++,K=i_one++,L=i_one++,M=i_one++,O=i_one++,P=i_one++;
		
		N[A] = new CurveNode(0.f,true);
		N[B] = new CurveNode(0.0f,true);
		N[C] = new CurveNode(0.25f,true);
		N[D] = new CurveNode(0.5f,true); 
		N[E] = new CurveNode(0.5f,true);
		N[F] = new CurveNode(0.75f,true);
		N[G] = new CurveNode(1.0f,true);
		N[H] = new CurveNode(1.0f,true); 
		
		N[I] = new CurveNode(0.0f,false); 
		N[J] = new CurveNode(0.0f,false); 
		N[K] = new CurveNode(0.0f,false); 
		N[L] = new CurveNode(0.0f,false); 
		N[M] = new CurveNode(0.5f,false); 
		N[O] = new CurveNode(1.0f,false); 
		N[P] = new CurveNode(1.0f,false); 
		
		setBounds(N[A],N[I],N[M]);
		addSuccessors(N[A],N[C]);
		
		setBounds(N[B],N[M],N[O]);
		addSuccessors(N[B],N[E]);

		setBounds(N[C],lowBound,N[M]);
		addSuccessors(N[C],N[D]);
		addPredecessors(N[C],N[A]);
		
		setBounds(N[D],lowBound,N[M]);
		addSuccessors(N[D],N[F]);
		addPredecessors(N[D],N[C]);
		
		// E is the only true-flag node bounded by M and highBound; C, D and F use lowBound and M
		// instead.
		setBounds(N[E],N[M],highBound);
		addSuccessors(N[E],N[H]);
		addPredecessors(N[E],N[B]);
		
		setBounds(N[F],lowBound,N[M]);
		addSuccessors(N[F],N[G]);
		addPredecessors(N[F],N[D]);
		
		setBounds(N[G],N[L],N[M]);
		addPredecessors(N[G],N[F]);
		
		setBounds(N[H],N[M],N[P]);
		addPredecessors(N[H],N[E]);
		
		setBounds(N[I],N[A],N[C]);
		addSuccessors(N[I],N[M]);

		setBounds(N[J],N[C],N[D]);
		addSuccessors(N[J],N[M]);
		
		setBounds(N[K],N[D],N[F]);
		addSuccessors(N[K],N[M]);
		
		setBounds(N[L],N[F],N[G]);
		addSuccessors(N[L],N[M]);
		
		setBounds(N[M],lowBound,highBound);
		// M has two successors, O and P, which are the third nodes of the two cells that start at
		// M.
		addSuccessors(N[M],N[O],N[P]);
		addPredecessors(N[M],N[I],N[J],N[K],N[L]);
		
		setBounds(N[O],N[B],N[E]);
		addPredecessors(N[O],N[M]);
		
		setBounds(N[P],N[E],N[H]);
		addPredecessors(N[P],N[M]);
		
		CurveNode[] out_a = new CurveNode[15];
		int i_a=0;
		out_a[i_a++] = N[A];out_a[i_a++] = N[B];out_a[i_a++] = N[C];out_a[i_a++] = N[D];
		out_a[i_a++] = N[E];out_a[i_a++] = N[F];out_a[i_a++] = N[G];out_a[i_a++] = N[H];
		out_a[i_a++] = N[I];out_a[i_a++] = N[J];out_a[i_a++] = N[K];out_a[i_a++] = N[L];
		out_a[i_a++] = N[M];out_a[i_a++] = N[O];out_a[i_a++] = N[P];
		fillAnchors(anchors,out_a);
		
		int index = 0;
		// The two cells that start at M sit at positions 2 and 5, between the cells whose third
		// node is M.
		cells[index++] = new Transition(N[I], N[A], N[M], N[C]);
		cells[index++] = new Transition(N[J], N[C], N[M], N[D]);
		cells[index++] = new Transition(N[M], N[B], N[O], N[E]);
		cells[index++] = new Transition(N[K], N[D], N[M], N[F]);
		cells[index++] = new Transition(N[L], N[F], N[M], N[G]);
		cells[index++] = new Transition(N[M], N[E], N[P], N[H]);
	}
	
}
