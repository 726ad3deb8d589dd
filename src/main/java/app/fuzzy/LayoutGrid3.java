/*
 * Builds a three-cell layout from nine CurveNode objects, four flagged true and five flagged
 * false, in which each true node is bounded by false nodes and each false node by true nodes.
 * After all links are set, initNodes stores the nodes in anchors, and each Transition pairs two
 * false nodes with two true nodes.
 */
package app.fuzzy;

public
class LayoutGrid3
extends
	CellSplitView
{
	public
	LayoutGrid3
	()
	{
		super
		( 3 );
		anchors = new CurveNode[9];

		CurveNode
		uLeft[]
		= {
			new CurveNode( 0f, true )
		,	new CurveNode( 0f, true )
		}
		,	uRight[]
		= { new CurveNode( 0.5f , true ) }
			;
		CurveNode
		uLowerR = new CurveNode( 1f, true )
		,	lLeft=  new CurveNode( 0f , false )
		,	lMidLeft=  new CurveNode( 0f , false )
		,	lMiddle = new CurveNode( 0.5f , false )
		,	lRight  = new CurveNode( 1f , false )
		,	lMidRight  = new CurveNode( 1f , false )
		,	preds0[]
		,	preds1[]
		;

		// Both entries of uLeft lead into the single uRight node, and that node is the only
		// predecessor of uLowerR.
		linkBounds( uLeft[0], lLeft , lMiddle );
		addSuccessors( uLeft[0] , uRight );
		linkBounds( uLeft[1] , lMiddle, lRight  );
		addSuccessors( uLeft[1] , uRight[0] );
		linkBounds( uRight[0] , UNIT_MIN , UNIT_MAX );
		addPredecessors( uRight[0] , uLeft );
		addSuccessors( uRight[0] , uLowerR );
		linkBounds( uLowerR , lMidLeft, lMidRight );
		addPredecessors( uLowerR , uRight[0] );

		linkBounds( lLeft , uLeft[0] , uRight[0] );
		addSuccessors( lLeft , lMiddle );
		linkBounds( lMidLeft , uRight[0] , uLowerR );
		addSuccessors( lMidLeft , lMidRight );
		linkBounds( lMiddle , UNIT_MIN , uRight[0] );
		preds0 = new CurveNode[ 1 ];
		preds0[0] = lLeft;
		addPredecessors( lMiddle , preds0 );
		addSuccessors( lMiddle, lRight );
		linkBounds( lRight , uLeft[1] , uRight[0] );
		addPredecessors( lRight , lMiddle );
		linkBounds( lMidRight , uRight[0] , uLowerR );
		preds1 = new CurveNode[ 1 ];
		preds1[0] = lMidLeft;
		addPredecessors( lMidRight , preds1 );

		initNodes( anchors
		, lLeft
		, lMidLeft
		, lMiddle
		, lRight
		, lMidRight
		, uLeft[0]
		, uLeft[1]
		, uRight[0]
		, uLowerR
		);

		// With the starting values, cells 0 and 1 split the false range at 0.5 over true 0 to 0.5
		// and both end at uRight[0], while cell 2 spans false 0 to 1 from uRight[0] at 0.5 to
		// uLowerR at 1.
		cells[0x0] = new Transition( lLeft , uLeft[0] , lMiddle , uRight[0] );
		cells[0x1] = new Transition( lMiddle , uLeft[1] , lRight , uRight[0] );
		cells[0x2] = new Transition( lMidLeft , uRight[0] , lMidRight , uLowerR );
	}
}
