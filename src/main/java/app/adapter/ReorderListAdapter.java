/*
 * Keeps a sorted private copy of an overlay list and lets the user drag rows to reorder it or
 * swipe them away through the SwipeActions callbacks. A touch down on a row is reported to the
 * drag helper. Each move renumbers the layer of every overlay from its new position, and a swipe
 * removes only from the copy.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.ItemClearListener;
import app.swipe.SwipeActions;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import app.editor.IdRes;
import app.editor.LayoutIds;

import app.overlay4.Overlay;
import app.collage.CollageUtils;
import logging.Logger;

/**
 * Lists overlays for reordering by drag; after a move every overlay's
 * layer is set from its new position.
 */
public class ReorderListAdapter extends RecyclerView.Adapter implements SwipeActions {

    static class ReorderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;

        public ReorderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdRes.reorderThumbnail);
            title = view.findViewById(IdRes.reorderTitle);
        }
    }

    private final List items;
    private final ItemClearListener dragHelper;

    public ReorderListAdapter(
            List list,
            ItemClearListener dragHelper
    ) {
        // Copying means moves and swipes change only this list; the overlays themselves are
        // shared, so setLayer changes reach the caller's objects.
        items = new ArrayList<>(list);
        CollageUtils.sortPartsByIndex(items);
        this.dragHelper = dragHelper;
    }

    @Override
    public ReorderViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.itemReorderList, parent, false);
        return new ReorderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        bindItem((ReorderViewHolder) holder, position);
    }

    public void bindItem(
            ReorderViewHolder holder,
            int position
    ) {
        Overlay item = (Overlay) items.get(position);

        ImageLoader.loadAsset(holder.thumbnail.getContext(), item.getCachedPath(), holder.thumbnail);

        holder.thumbnail.setTag(item);
        // Set on every bind so the recycled row's listener refers to this holder.
        holder.itemView.setOnTouchListener(
            (v, event) -> handleTouch(holder, v, event)
        );
    }

    private boolean handleTouch(
            ReorderViewHolder holder,
            View view,
            MotionEvent event
    ) {
        // Only the down event is forwarded; returning false leaves the touch unconsumed so later
        // events still reach the row's other handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragHelper.onItemClear(holder);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMoved(
            int fromPosition,
            int toPosition
    ) {
        String template = "ReorderListAdapter";
        Logger.log(
            template,
            "onItemMove fromPosition:" + fromPosition + " toPosition:" + toPosition
        );

        // Removing then inserting shifts every row between the two positions by one place.
        Overlay overlay = (Overlay) items.remove(fromPosition);
        items.add(toPosition, overlay);
        // Layers are renumbered from 1 by position: moving 0 to 2 in A, B, C gives B, C, A with
        // layers 1, 2, 3.
        for (int i = 0; i < items.size(); ++i) {
            overlay = (Overlay) items.get(i);
            overlay.setLayer(i + 1);
        }
        // Returning true reports the move as applied.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        Logger.log("ReorderListAdapter", "onItemDismiss");
        // Removes only from the copy and leaves the remaining overlays' layers as they were.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
