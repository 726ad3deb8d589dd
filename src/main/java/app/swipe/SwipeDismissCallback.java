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
	public boolean q() {
		return true;
	}

	@Override
	public boolean r() {
		return true;
	}

	@Override
	public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Grid layouts get drag in all four directions and no swipe. Any other layout manager,
		// including none, gets horizontal drag plus start/end swipe.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
					| ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = 0;
			return ItemTouchHelper.Callback.t(dragFlags, swipeFlags);
		} else {
			final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
			return ItemTouchHelper.Callback.t(dragFlags, swipeFlags);
		}
	}

	@Override
	public boolean y(RecyclerView recyclerView,
			RecyclerView.ViewHolder source,
			RecyclerView.ViewHolder target) {
		// Holders whose s() values differ are refused, and the listener is not called.
		if (source.s() != target.s()) {
			return false;
		}
		// The listener's return value is ignored, so the move is always accepted here.
		listener.onItemMoved(source.p(), target.p());
		return true;
	}

	@Override
	public void B(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemSwiped(viewHolder.p());
	}

	@Override
	public void u(Canvas c,
			RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder,
			float dX,
			float dY,
			int actionState,
			boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			/* Fade out the view as it is swiped out of the parent's bounds */
			final float alpha = 1 - Math.abs(dX) / viewHolder.g.getWidth();
			viewHolder.g.setAlpha(alpha);
			viewHolder.g.setTranslationX(dX);
		} else {
			super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.c(recyclerView, viewHolder);
		// Undo the swipe fade so a reused view starts fully opaque.
		viewHolder.g.setAlpha(1.0f);
	}

	@Override
	public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
		super.A(viewHolder, actionState);
	}

}
