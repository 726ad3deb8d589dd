package app.fuzzy;

public class MembershipRulesSixB extends CellSplitView {
	public MembershipRulesSixB () {
		// Six matches the six cells filled at the end.
		super(6);
		anchors = new CurveNode[15];
		
		CurveNode N[] = new CurveNode[15];
		int i_one=0;
		final int  A=i_one++, B=i_one++, C = i_one++, D = i_one++, E = i_one++;
		final int  F=i_one++, G=i_one++, H=i_one++, I=i_one++, J=i_one++;
		final int  K=i_one++, L=i_one++, M=i_one++, O = i_one++, P = i_one++; 
		
		
		N[A] =   new CurveNode(0.0f,true);   
		N[B] =   new CurveNode(0.0f,true);
		N[C] =   new CurveNode(0.25f,true); 
		N[D] =   new CurveNode(0.5f,true);
		N[E] =   new CurveNode(0.5f,true);
		N[F] =   new CurveNode(0.75f,true);
		N[G] =   new CurveNode(1.0f,true);
		N[H] =   new CurveNode(1.0f,true);
		N[I] =   new CurveNode(0,false);
		N[J] =   new CurveNode(0,false);
		N[K] =   new CurveNode(0.5f,false);
		N[L] =   new CurveNode(1.0f,false);
		N[M] =   new CurveNode(1.0f,false);
		N[O] =   new CurveNode(1.0f,false);
		N[P] =   new CurveNode(1.0f,false);
		
		// A, D and G take K as the last argument of setBounds, while B, C, E, F and H take it as
		// the middle one.
		setBounds(N[A],N[I],N[K]);
		addSuccessors(N[A],N[D]);

		setBounds(N[B],N[K],N[L]);
		addSuccessors(N[B],N[C]);
		
		setBounds(N[C],N[K],highBound);
		addSuccessors(N[C],N[E]);  
		addPredecessors(N[C],N[B]);  
		
		setBounds(N[D],lowBound,N[K]);  
		addSuccessors(N[D],N[G]);
		addPredecessors(N[D],N[A]); 
		
		setBounds(N[E],N[K],highBound); 
		addSuccessors(N[E],N[F]); 
		addPredecessors(N[E],N[C]); 
		
		setBounds(N[F],N[K],highBound); 
		addSuccessors(N[F],N[H]); 
		addPredecessors(N[F],N[E]); 
		
		setBounds(N[G],N[J],N[K]); 
		addPredecessors(N[G],N[D]);  
		
		setBounds(N[H],N[K],highBound);  
		addPredecessors(N[H],N[F]); 
		
		setBounds(N[I],N[A],N[D]);  
		addSuccessors(N[I],N[K]);  
		
		setBounds(N[J],N[D],N[G]);  
		addSuccessors(N[J],N[K]);  
	
		setBounds(N[K],lowBound,highBound);
		// K has four successors, one for each cell along the B-to-H chain. They match the third
		// node of the four cells that start at K.
		addSuccessors(N[K],N[L],N[M],N[O],N[P]);  
		addPredecessors(N[K],N[I],N[J]);
		
		setBounds(N[L],N[B],N[C]); 
		addPredecessors(N[L],N[K]);  
		
		setBounds(N[M],N[C],N[E]);  
		addPredecessors(N[M],N[K]);  
		
		setBounds(N[O],N[E],N[F]);  
		addPredecessors(N[O],N[K]);  
		
		setBounds(N[P],N[F],N[H]);  
		addPredecessors(N[P],N[K]); 
		
		CurveNode[] out_a = new CurveNode[15]; 
		int i_a=0; 
		out_a[i_a++] = N[A];out_a[i_a++] = N[B];out_a[i_a++] = N[C];out_a[i_a++] = N[D];
		out_a[i_a++] = N[E];out_a[i_a++] = N[F];out_a[i_a++] = N[G];out_a[i_a++] = N[H];
		out_a[i_a++] = N[I];out_a[i_a++] = N[J];out_a[i_a++] = N[K];out_a[i_a++] = N[L];
		out_a[i_a++] = N[M];out_a[i_a++] = N[O];out_a[i_a++] = N[P];
		fillAnchors(anchors,out_a);
		
		int index = 0; 
		cells[index++] = new Transition(N[I], N[A], N[K], N[D]);
		cells[index++] = new Transition(N[K], N[B], N[L], N[C]);
		cells[index++] = new Transition(N[K], N[C], N[M], N[E]); 
		cells[index++] = new Transition(N[J], N[D], N[K], N[G]);
		cells[index++] = new Transition(N[K], N[E], N[O], N[F]);
		cells[index++] = new Transition(N[K], N[F], N[P], N[H]);  
	}  
	}
