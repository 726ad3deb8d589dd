/*
 * Callbacks receiving adapter positions for item swipes and moves.
 */
package app.swipe;

public interface SwipeActions {
	void onItemSwiped(int position);

	boolean onItemMoved(int fromPosition, int toPosition);
}
