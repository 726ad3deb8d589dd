/*
 * Builds a six-cell layout of three columns split at b2 (0.333) and b3 (0.666). The left column
 * has three rows along ua0, ua3, ua5, ua6, each with its own near-edge node (a0, b0 or b1) leading
 * into b2. The middle column is one cell from ua1 to ua7. The right column has two rows along ua2,
 * ua4, ua8, whose far edges b4 and b5 are both successors of b3. Sixteen nodes fill the sixteen
 * anchors slots.
 */
package app.fuzzy;

public
class LayoutGrid6
extends
	CellSplitView
{
	public
	LayoutGrid6
	()
	{
		super
		( 6 );
		
		anchors = new CurveNode[ 16 ];
		CurveNode
		ua0 = new CurveNode( 0.0f , true )
		,	ua1
		= new CurveNode( 0.0f , true )
		,	ua2
		= new CurveNode( 0.0f , true )
		,	ua3
		= new CurveNode( 0.333f , true )
		,	ua4 
		= new CurveNode( 0.50f , true )
		,	ua5
		= new CurveNode( 0.666f , true )
		,	ua6 
		= new CurveNode( 1f , true )
		,	ua7 = new CurveNode( 1f , true )
		,	ua8 = new CurveNode( 1f , true )
		,	a0
		= new CurveNode( 0f , false )
		,	b0
		= new CurveNode( 0f , false )
		,	b1
		= new CurveNode( 0f , false )
		,	b2
		= new CurveNode( 0.333f , false )
		,	b3
		= new CurveNode( 0.666f , false )
		,	b4 = new CurveNode( 1f , false )
		,	b5 = new CurveNode( 1f , false )
		,	preds[] 
		;

		linkBounds( ua0 , a0 , b2 );
		addSuccessors( ua0 , ua3 );

		linkBounds( ua1 , b2 , b3 );
		addSuccessors( ua1 , ua7 );

		linkBounds( ua2 , b3 , b4 );
		addSuccessors( ua2 , ua4 );

		linkBounds( ua3 , UNIT_MIN , b2 );
		addSuccessors( ua3 , ua5 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua0;
		addPredecessors( ua3 , preds );

		// ua4 divides the right column, so it is bounded by b3 and UNIT_MAX rather than by a
		// near-edge node.
		linkBounds( ua4 , b3, UNIT_MAX );
		addSuccessors( ua4 , ua8 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua2;
		addPredecessors( ua4 , preds );

		linkBounds( ua5 , UNIT_MIN , b2 );
		addSuccessors( ua5 , ua6 );
		
		preds = new CurveNode[ 1 ];
		preds[0] = ua3;
		addPredecessors( ua5 , preds );

		// As in the left rows above, the closing node ua6 is bounded by the last near-edge node,
		// b1, and by b2.
		linkBounds( ua6 , b1 , b2 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua5 ;
		addPredecessors( ua6 , preds );

		linkBounds( ua7 , b2 , b3 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua1;
		addPredecessors( ua7 , preds );

		linkBounds( ua8 , b3 , b5 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua4;
		addPredecessors( ua8 , preds );

		linkBounds( a0 , ua0 , ua3 );
		addSuccessors( a0 , b2 );

		linkBounds( b0 , ua3 , ua5 );
		addSuccessors( b0 , b2 );

		linkBounds( b1 , ua5, ua6 );
		addSuccessors( b1 , b2 );

		linkBounds( b2 , UNIT_MIN, UNIT_MAX );
		addSuccessors( b2 , b3 );
		addPredecessors( b2 , a0, b0, b1 );

		linkBounds( b3 , UNIT_MIN , UNIT_MAX );
		addSuccessors( b3 , b4 , b5 );
		addPredecessors( b3 , b2 );
		
		// b4 and b5 are each bounded by the true nodes of their own row: ua2–ua4 and ua4–ua8.
		linkBounds( b4 , ua2 , ua4 );
		addPredecessors( b4 , b3 );
		
		linkBounds( b5 , ua4 , ua8 );
		addPredecessors( b5 , b3 );
		
		initNodes( anchors
		, ua0
		, ua1
		, ua2
		, ua3
		, ua4
		, ua5
		, ua6
		, ua7
		, ua8
		, a0
		, b0
		, b1
		, b2
		, b3
		, b4
		, b5
		);
		
		// With the starting values, the left rows cover true 0–0.333, 0.333–0.666 and 0.666–1 over
		// false 0–0.333. The middle cell covers true 0–1 between false 0.333 and 0.666. The right
		// rows cover true 0–0.5 and 0.5–1 over false 0.666–1.
		cells[ 0x00 ] = new Transition( a0 , ua0 , b2 , ua3 );
		cells[ 0x01 ] = new Transition( b0 , ua3 , b2 , ua5 );
		cells[ 0x02 ] = new Transition( b1 , ua5 , b2 , ua6 );
		cells[ 0x03 ] = new Transition( b2 , ua1 , b3 , ua7  );
		cells[ 0x04 ] = new Transition( b3 , ua2 , b4 , ua4 );
		cells[ 0x05 ] = new Transition( b3 , ua4 , b5 , ua8 );
	}
}
