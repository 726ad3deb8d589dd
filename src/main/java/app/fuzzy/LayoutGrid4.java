/*
 * Builds a four-cell layout. Cells 0 and 1 are Transitions over seven linked CurveNode objects,
 * forming two side-by-side columns split at a1 (0.5), each with its own pair of true nodes running
 * from 0 to 1. Cells 2 and 3 come from yCell with literal values.
 */
package app.fuzzy;

public
class LayoutGrid4
extends
	CellSplitView
{
	public
	LayoutGrid4
	()
	{
		super
		( 4 );
		anchors = new CurveNode[ 15 ];
		CurveNode
		ua0 = new CurveNode( 0.0f , true  ),
			ua1 = new CurveNode( 0.0f , true  ),
			ua2 = new CurveNode( 1.0f, true  ),
			ua3 = new CurveNode( 1.0f , true  ),
			a0 = new CurveNode( 0.0f , false  ),
			a1 = new CurveNode( 0.5f , false  ),
			a2 = new CurveNode( 1.0f , false ),
			preds[]
			;
		
		linkBounds( ua0 , a0, a1 );
		addSuccessors( ua0 , ua2 );
		
		linkBounds( ua1 , a1, a2  );
		addSuccessors( ua1, ua3 );
				
		linkBounds( ua2 , a0 , a1 );
		preds = new CurveNode[ 1 ];
		preds[0] = ua0;
		addPredecessors( ua2 , preds );
		
		linkBounds( ua3 , a1, a2 );
		addPredecessors(  ua3 , ua1 );
		
		linkBounds( a0 , ua0 , ua2 );
		addSuccessors( a0 , a1 );
		
		linkBounds( a1 , UNIT_MIN , UNIT_MAX);
		preds = new CurveNode[ 1 ];
		preds[0] = a0;
		addPredecessors( a1 , preds);
		addSuccessors( a1 , a2 );
		
		linkBounds( a2 , ua1 , ua3 );
		preds = new CurveNode[ 1 ];
		preds[0] = a1;
		addPredecessors( a2 , preds );
		initNodes( anchors
		, a0
		, a1
		, a2
		, ua0
		, ua1
		, ua2
		, ua3
		);
		
		// anchorCount holds 7, the number of nodes given to initNodes, while anchors is allocated
		// with 15 slots.
		anchorCount = 7;

		cells[0x0] = new Transition( a0 , ua0 , a1 , ua2 );
		cells[0x1] = new Transition( a1 , ua1 , a2 , ua3 );
		// These two cells use no nodes; they share the last two values, 0.25 and 0.75, and differ
		// in the first two, 0.1–0.45 against 0.55–0.9.
		cells[0x2] = yCell( 0.1f , 0.45f , 0.25f , 0.75f );
		cells[0x3] = yCell( 0.55f , 0.9f , 0.25f , 0.75f );
	}
@Override 
public
boolean
isIndexMovable
( int i )
{
	// Returns false for 0, 1 and any negative index, and true from 2 upward.
	return i > 1;
}
	
@Override
public
boolean
hasCellBackground
()
{
	return true;
}
}
