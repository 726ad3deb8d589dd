/*
 * Shows styles as rows with a thumbnail and a name, and keeps one row highlighted as the
 * selection. The adapter copies the style list it is given and fills each row in bindStyle. A tap
 * moves the highlight by rebinding the old and new rows, then tells the listener. A long press
 * goes straight to the listener and leaves the selection unchanged.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodex.api.AiHosts;
import com.welvodex.model.Style;

import app.welvodex.ClickAnimations;
import app.media2.FileUtils;
import app.res_ids.ColorIds;
import app.res_ids.LayoutIds;
import app.res_ids.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

public class StyleAdapter
        extends RecyclerView.Adapter {
    private final List styles;
    private final Context context;
    private final StyleSelectionListener listener;
    /**
     * Adapter position of the highlighted row; -1 means nothing has been selected yet, so no bound
     * position matches it.
     */
    private int selectedPosition = -1;

    public interface StyleSelectionListener {
        void onStyleClick(Style style, int position);
        void onStyleLongClick(Style style, int position);
    }

    public StyleAdapter(Context context, List styles, StyleSelectionListener listener) {
        this.context = context;
        // Copied so that later changes to the caller's list do not change what this adapter shows
        // or its item count.
        this.styles = new ArrayList(styles);
        this.listener = listener;
    }

    private void onStyleClicked(StyleViewHolder holder, Style style, int position, View view) {
        int previousSelected = selectedPosition;
        // The selection comes from the holder's current adapter position, while the listener below
        // receives the position captured when the row was bound.
        selectedPosition = holder.getAdapterPosition();

        // Update UI
        notifyItemChanged(previousSelected);
        // Both rows are rebound so bindStyle clears the old highlight and paints the new one;
        // moving from row 2 to row 5 refreshes exactly those two rows.
        notifyItemChanged(selectedPosition);

        // Animate click
        ClickAnimations.animateClick(view);

        if (listener != null) {
            listener.onStyleClick(style, position);
        }

    }


    private boolean onStyleLongClicked(Style style, int position, View view) {
        if (listener != null) {
            listener.onStyleLongClick(style, position);
        }
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click for it.
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStyle((StyleViewHolder) holder, position);
    }

    public void bindStyle(StyleViewHolder holder, int position) {
        Style style = (Style) styles.get(position);

        // Load thumbnail using ImageLoader
        File thumbFile = FileUtils.getExternalFile("/Welvodex/Styles/", style.getThumbName(), false);
        // The same thumb name gives both the local file under the styles folder and the remote
        // thumbnail URL passed to the image loader.
        String thumbUrl = AiHosts.mediaUrl + "images/thumbs/" + style.getThumbName();

        ImageLoader.loadFile(context, thumbFile, thumbUrl, holder.thumbnail, null, 500, 500);
        holder.nameText.setText(style.getName());

        // Set selected state
        if (position == selectedPosition) {
            // Each branch sets both the background and the text color because a recycled row keeps
            // whatever colors its previous style had.
            holder.itemView.setBackgroundColor(context.getResources().getColor(ColorIds.colorPrimary, null));
            holder.nameText.setTextColor(context.getResources().getColor(android.R.color.white, null));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent, null));
            holder.nameText.setTextColor(context.getResources().getColor(android.R.color.darker_gray, null));
        }

        // Set click listener
        holder.itemView.setOnClickListener(view -> onStyleClicked(holder, style, position, view));

        // Set long click listener
        holder.itemView.setOnLongClickListener(view -> onStyleLongClicked(style, position, view));
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(LayoutIds.styleItem, parent, false);
        return new StyleViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class StyleViewHolder
            extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView nameText;

        StyleViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.styleThumbnail);
            nameText = itemView.findViewById(ViewIds.itemName);
        }
    }
}
