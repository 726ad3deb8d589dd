/*
 * Builds a fourteen-cell layout from seventeen CurveNode objects: thirteen flagged true, on three
 * chains that all start at ua0 and end at ua1, and four flagged false at 0, 0.333, 0.666 and 1.
 * The constructor stores the nodes in anchors through initNodes and gives each node either a pair
 * of bounding nodes or the UNIT_MIN/UNIT_MAX limits. It then records successor and predecessor
 * links, and makes one Transition per cell from two false nodes and two consecutive true nodes.
 */
package app.fuzzy;

public
class LayoutGrid14
extends
	CellSplitView
{
	public
	LayoutGrid14
	()
	{
		super
		( 14 );
		// Seventeen slots, one for each node handed to initNodes below.
		anchors
		=
		new CurveNode
 			[ 17 ]
		;
		// upper nodes: ub* left column, uc* right column, ud* middle column
		CurveNode
		ua0
		= new CurveNode( 0.0f, true  )
		,	ub0
		= new CurveNode(0.20f, true  )
		,	uc0
		= new CurveNode(0.20f, true  )
		,	ud0
		= new CurveNode(0.25f, true  )
		,	ub1
		= new CurveNode(0.40f, true  )
		,	uc1
		= new CurveNode(0.40f, true  )
		,	ud1
		= new CurveNode(0.50f, true  )
		,	ub2
		= new CurveNode(0.60f, true  )
		,	uc2
		= new CurveNode(0.60f, true  )
		,	ud2
		= new CurveNode(0.75f, true  )
		,	ub3
		= new CurveNode(0.80f, true  )
		,	uc3
		= new CurveNode(0.80f, true  )
		,	ua1
		= new CurveNode(1.00f, true  )
		,	a0
		= new CurveNode(0.00f, false )
		,	b0
		= new CurveNode(0.333f, false )
		,	b1
		= new CurveNode(0.666f, false )
		,	a1
		= new CurveNode(1.00f, false );

		initNodes( anchors , ua0 , ub0 , uc0 , ud0 , ub1 , uc1 , ud1 , ub2 , uc2 , ud2 , ub3 , uc3 , ua1 , a0 , b0 , b1 , a1 );

		// ua0 and ua1 are the shared ends of all three chains: ua0 lists ub0, uc0 and ud0 as
		// successors, and ua1 lists ud2, ub3 and uc3 as predecessors.
		linkBounds( ua0 , UNIT_MIN , UNIT_MAX );
		addSuccessors( ua0 , ub0 , uc0 , ud0 );

		// Left-column nodes are held between UNIT_MIN and b0, right-column nodes between b1 and
		// UNIT_MAX, and middle-column nodes between b0 and b1.
		linkBounds( ub0 , UNIT_MIN , b0 );
		addSuccessors( ub0 , ub1 );
		addPredecessors( ub0 , ua0 );

		linkBounds( uc0 , b1 , UNIT_MAX );
		addSuccessors( uc0 , uc1 );
		addPredecessors( uc0 , ua0 );

		linkBounds( ud0 , b0 , b1 );
		addSuccessors( ud0 , ud1 );
		addPredecessors( ud0 , ua0 );

		linkBounds( ub1 , UNIT_MIN , b0 );
		addSuccessors( ub1 , ub2 );
		addPredecessors( ub1 , ub0 );
		linkBounds( uc1 , b1 , UNIT_MAX );
		addSuccessors( uc1 , uc2 );
		addPredecessors( uc1, uc0 );
		linkBounds( ud1 , b0 , b1 );
		addSuccessors( ud1 , ud2 );
		addPredecessors( ud1 , ud0 );
		linkBounds( ub2 , UNIT_MIN , b0 );
		addSuccessors( ub2 , ub3 );
		addPredecessors( ub2 , ub1 );
		linkBounds( uc2 , b1 , UNIT_MAX );
		addSuccessors( uc2 , uc3 );
		addPredecessors( uc2 , uc1 );
		linkBounds( ud2 , b0 , b1 );
		addSuccessors( ud2 , ua1 );
		addPredecessors( ud2 , ud1 );
		linkBounds( ub3 , UNIT_MIN , b0 );
		addSuccessors( ub3 , ua1 );
		addPredecessors( ub3 , ub2 );
		linkBounds( uc3 , b1 , UNIT_MAX );
		addSuccessors( uc3 , ua1 );
		addPredecessors( uc3 , uc2 );
		linkBounds( ua1 , UNIT_MIN , UNIT_MAX );
		addPredecessors( ua1 , ud2, ub3, uc3 );
		// The four false nodes form one chain, a0 to b0 to b1 to a1, and each one is bounded by
		// the whole unit range.
		linkBounds( a0 , UNIT_MIN , UNIT_MAX );
		addSuccessors( a0 , b0 );
		linkBounds( b0 , UNIT_MIN , UNIT_MAX );
		addSuccessors( b0 , b1 );
		addPredecessors( b0 , a0 );
		linkBounds( b1 , UNIT_MIN , UNIT_MAX );
		addSuccessors( b1 , a1 );
		addPredecessors( b1 , b0 );
		linkBounds( a1 , UNIT_MIN , UNIT_MAX );
		addPredecessors( a1 , b1 );

		// Cells 0x0, 0x3, 0x6, 0x9 and 0xA walk the left chain in steps of 0.2, cells 0x1, 0x4,
		// 0x7 and 0xB walk the middle chain in steps of 0.25, and cells 0x2, 0x5, 0x8, 0xC and 0xD
		// walk the right chain, so 5 + 4 + 5 = 14 cells, matching super(14).
		cells[ 0x0 ] = new Transition( a0 , ua0 , b0 , ub0 );
		cells[ 0x1 ] = new Transition( b0 , ua0, b1 , ud0 );
		cells[ 0x2 ] = new Transition( b1 , ua0 , a1 , uc0 );
		cells[ 0x3 ] = new Transition( a0, ub0 , b0 , ub1 );
		cells[ 0x4 ] = new Transition( b0 , ud0 , b1 , ud1 );
		cells[ 0x5 ] = new Transition( b1 , uc0 , a1 , uc1 );
		cells[ 0x6 ] = new Transition( a0 , ub1 , b0 , ub2 );
		cells[ 0x7 ] = new Transition( b0 , ud1, b1 , ud2 );
		cells[ 0x8 ] = new Transition( b1 , uc1 , a1 , uc2  );
		cells[ 0x9 ] = new Transition( a0 , ub2 , b0 , ub3 );
		cells[ 0xA ] = new Transition( a0 , ub3, b0 , ua1 );
		cells[ 0xB ] = new Transition( b0 , ud2 , b1 , ua1 );
		cells[ 0xC ] = new Transition( b1 , uc2 , a1 , uc3 );
		cells[ 0XD ] = new Transition( b1 , uc3 , a1 , ua1 );
	}
}
