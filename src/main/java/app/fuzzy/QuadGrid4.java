/*
 * Builds a two-by-two layout from seven CurveNode objects: true nodes at 0, 0.5, 0.5 and 1, and
 * false nodes a0, a1 and a2 at 0, 0.5 and 1. The middle true level is two nodes, ua1[0] bounded by
 * a0 and a1 and ua1[1] bounded by a1 and a2. Both are successors of ua0[0] and predecessors of
 * ua2[0].
 */
package app.fuzzy;

public
class QuadGrid4
extends
	CellSplitView
{
	public
	QuadGrid4
	()
	{
		super
		( 4 );
		anchors
		=	new CurveNode
			[ 7 ]
		;		
		CurveNode
		ua0
		[]
		=	{
			new CurveNode( 0.0f , true )
		}
		,	ua1
		[]
		=	{
			new CurveNode( 0.5f , true )
		,	new CurveNode( 0.5f , true )
		}
		,	ua2
		[] 
		=	{
			new CurveNode( 1.0f , true )
		}
		,	a0
		= new CurveNode( 0f , false )
		,	a1
		= new CurveNode( 0.5f , false )
		,	a2 = new CurveNode( 1f , false )
		,	preds[]
		,	pre[]
		;
		
		linkBounds( ua0[0] , a0 , a2 );
		addSuccessors
		( ua0[0] , ua1 );

		linkBounds( ua1[0] , a0 , a1 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua0[0];
	
		addPredecessors( ua1[0] , preds );
		
		addSuccessors( ua1[0] , ua2[0] );
		
		linkBounds( ua1[1] , a1, a2 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua0[0];

		addPredecessors( ua1[1] , preds );
		addSuccessors( ua1[1] , ua2[0] );

		linkBounds( ua2[0]  , a0, a2);
		addPredecessors( ua2[0] , ua1[0] , ua1[1] );

		// All three false nodes are bounded by the outer true nodes ua0[0] and ua2[0], not by the
		// middle pair.
		linkBounds( a0 , ua0[0] , ua2[0]  );
		addSuccessors( a0 , a1 );

		linkBounds( a1 , ua0[0] , ua2[0] );

		pre = new CurveNode[1];
		pre[0] = a0;
		addPredecessors( a1 , pre );
		addSuccessors( a1 , a2 );

		linkBounds( a2 , ua0[0] , ua2[0] );

		pre = new CurveNode[1];
		pre[0] = a1;
		addPredecessors( a2 , pre );

		initNodes( anchors
		, a0
		, a1
		, a2
		, ua0[0]
		, ua1[0]
		, ua1[1]
		, ua2[0]
		);

		// Cells 0 and 1 run from ua0[0] to the middle node of their own column, and cells 2 and 3
		// run from that node to ua2[0]; with the starting values each cell covers one 0.5 by 0.5
		// quarter.
		cells[ 0x00 ] = new Transition( a0 , ua0[0] , a1 , ua1[0] );
		cells[ 0x01 ] = new Transition( a1 , ua0[0] , a2 , ua1[1] );
		cells[ 0x02 ] = new Transition( a0 , ua1[0] , a1 , ua2[0] );
		cells[ 0x03 ] = new Transition( a1 , ua1[1] , a2 , ua2[0] );
	}
}
