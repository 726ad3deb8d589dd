/*
 * Adapts ItemTouchHelper gestures to a SwipeActions listener, passing adapter positions for moves
 * and swipes. Grids can drag in four directions with swiping off, while other layouts drag left
 * and right and swipe sideways; a swiped item fades as it leaves, and its opacity is restored when
 * the gesture ends.
 */
package app.swipe;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A simple {@link ItemTouchHelper.Callback} that handles swiping. See
 * {@link SwipeActions} for callback methods when swipes or moves
 * occur.
 */
public class SwipeDismissCallback extends ItemTouchHelper.Callback {
	private final SwipeActions listener;

	/**
	 * @param listener callback handler
	 */
	public SwipeDismissCallback(SwipeActions listener) {
		this.listener = listener;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Grids drag in all four directions and cannot swipe; other layouts drag horizontally and
		// swipe start or end.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
					| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = 0;
			return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
		} else {
			final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
			return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView,
			RecyclerView.ViewHolder source,
			RecyclerView.ViewHolder target) {
		// Items of different view types never swap.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		// The listener's result is ignored; the move is always reported as accepted.
		listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemSwiped(viewHolder.getAdapterPosition());
	}

	@Override
	public void onChildDraw(Canvas c,
			RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder,
			float dX,
			float dY,
			int actionState,
			boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			/* Fade out the view as it is swiped out of the parent's bounds */
			final float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// The swipe fade is undone so a recycled view does not stay transparent.
		viewHolder.itemView.setAlpha(1.0f);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.onSelectedChanged(viewHolder, actionState);
	}

}
