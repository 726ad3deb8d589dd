/*
 * Builds a five-cell layout of two columns split at b3 (0.5). The left column has four stacked
 * rows along the chain ua0, ua2, ua3, ua4, ua5; the right column is one cell from ua1 to ua6. Each
 * left row has its own false near-edge node (a0, b0, b1 or b2), and all four list b3 as successor,
 * so b3 is their shared far edge. Thirteen nodes fill the thirteen anchors slots.
 */
package app.fuzzy;

public
class LayoutGrid5
extends
	CellSplitView
{
	public
	LayoutGrid5
	()
	{
		super
		( 5 );
		
		anchors = new CurveNode[ 13 ];
		CurveNode
		ua0
		= new CurveNode( 0.0f , true )
		,	ua1
		= new CurveNode( 0.0f , true )
		,	ua2
		= new CurveNode( 0.25f , true )
		,	ua3 
		= new CurveNode( 0.50f , true )
		,	ua4 
		= new CurveNode( 0.75f , true )
		,	ua5
		= new CurveNode( 1f , true )
		,	ua6
		= new CurveNode( 1f , true )
		,	a0
		= new CurveNode( 0f , false )
		,	b0
		= new CurveNode( 0f , false )
		,	b1
		= new CurveNode( 0f , false )
		,	b2 
		= new CurveNode( 0f , false )
		,	b3 
		= new CurveNode( 0.5f , false )
		,	b4 = new CurveNode( 1f , false )
		,	preds[]
		;

		linkBounds( ua0 , a0 , b3 );
		addSuccessors( ua0 , ua2 );

		linkBounds( ua1, b3, b4 );
		addSuccessors( ua1, ua6 );

		linkBounds( ua2 , UNIT_MIN , b3 );
		addSuccessors( ua2 , ua3 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua0;
		addPredecessors( ua2 , preds );

		linkBounds( ua3 , UNIT_MIN , b3 );
		addSuccessors( ua3 , ua4 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua2;
		addPredecessors( ua3 , preds );

		linkBounds( ua4 , UNIT_MIN , b3 );
		addSuccessors( ua4 , ua5 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua3;
		addPredecessors( ua4 , preds );

		// The last row's end node is bounded by b2 and b3, not by UNIT_MIN as ua2 to ua4 are.
		linkBounds( ua5 , b2 , b3 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua4 ;
		addPredecessors( ua5 , preds );

		linkBounds( ua6 , b3 , b4 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua1;
		addPredecessors( ua6 , preds );

		// Each near-edge node is held between the two true nodes of its own row; for example, b0
		// lies between ua2 (0.25) and ua3 (0.5).
		linkBounds( a0 , ua0 , ua2 );
		addSuccessors( a0 , b3 );

		linkBounds( b0 , ua2 , ua3 );
		addSuccessors( b0 , b3 );

		linkBounds( b1 , ua3, ua4 );
		addSuccessors( b1 , b3 );

		linkBounds( b2 , ua4, ua5 );
		addSuccessors( b2 , b3 );

		linkBounds( b3 , UNIT_MIN, UNIT_MAX);
		addSuccessors( b3 , b4 );
		addPredecessors( b3 , a0, b0, b1 ,b2 );

		linkBounds( b4 , ua1 , ua6 );
		addPredecessors( b4 , b3 );

		initNodes( anchors
		, ua0
		, ua1
		, ua2
		, ua3
		, ua4
		, ua5
		, ua6
		, a0
		, b0
		, b1
		, b2
		, b3
		, b4
		);
		
		// With the starting values, the left rows cover true 0–0.25, 0.25–0.5, 0.5–0.75 and
		// 0.75–1, each over false 0–0.5, and cell 4 covers false 0.5–1 over true 0–1.
		cells[ 0x00 ] = new Transition( a0 , ua0 , b3 , ua2 );
		cells[ 0x01 ] = new Transition( b0 , ua2 , b3 , ua3 );
		cells[ 0x02 ] = new Transition( b1 , ua3 , b3 , ua4 );
		cells[ 0x03 ] = new Transition( b2 , ua4 , b3 , ua5 );
		cells[ 0x04 ] = new Transition( b3 , ua1  , b4 , ua6 );
	}
}
