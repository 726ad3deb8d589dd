/*
 * Declares one callback that receives a RecyclerView view holder.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClearListener {

	void onItemClear(RecyclerView.ViewHolder viewHolder);
}
