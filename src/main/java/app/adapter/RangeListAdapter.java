/*
 * Binds a list of overlays to rows with a thumbnail, start and end times, a range bar and a play
 * button, sending every click and range change to the one fragment passed in. Each control's tag
 * holds the overlay, alone or with the views the fragment must update, so one listener can serve
 * all rows. The selected overlay, compared by identity, gets the highlighted play icon.
 * setPlayingItem refreshes the rows whose icon changes.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;

import app.media2.FormatUtils;

import java.util.List;

import imageloader.ImageLoader;

import app.editor.DrawableRes;
import app.editor.IdRes;
import app.editor.LayoutIds;

import app.collage3.CollageAudioFragment;
import app.overlay4.Overlay;
import app.collage.CollageUtils;

public class RangeListAdapter extends RecyclerView.Adapter {

    /**
     * Every non-null entry must be an Overlay, since bindItem casts it without checking.
     */
    private final List items;
    private final CollageAudioFragment listener;
    /**
     * Compared by identity in bindItem; setSelected stores it without refreshing any row.
     */
    private Object selected;

    public RangeListAdapter(
            CollageAudioFragment listener,
            List list
    ) {
        this.listener = listener;
        items = list;
    }

    /**
     * The tag order is overlay, time label, range bar; start buttons carry the start label and end
     * buttons the end label.
     */
    private void bindClickTags(
            ImageView view,
            Overlay item,
            TextView second,
            RangeSeekBar rangeBar
    ) {
        view.setOnClickListener(listener);
        view.setTag(new Object[]{
            item,
            second,
            rangeBar
        });
    }

    static class RangeViewHolder extends RecyclerView.ViewHolder {
        TextView startText;
        ImageView startMinusImage;
        ImageView endMinusImage;
        ImageView thumbnail;
        ImageView playImage;
        RangeSeekBar rangeBar;
        ImageView endPlusImage;
        ImageView startPlusImage;
        TextView endText;

        RangeViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(IdRes.thumbnail);
            playImage = view.findViewById(IdRes.playButton);
            rangeBar = view.findViewById(IdRes.rangeBar);

            startText = view.findViewById(IdRes.rangeStartText);
            startMinusImage = view.findViewById(IdRes.rangeStartMinus);
            startPlusImage = view.findViewById(IdRes.rangeStartPlus);

            endText = view.findViewById(IdRes.rangeEndText);
            endMinusImage = view.findViewById(IdRes.rangeEndMinus);
            endPlusImage = view.findViewById(IdRes.rangeEndPlus);
        }
    }

    @Override
    public RangeViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.itemRangeList, parent, false);
        return new RangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        bindItem((RangeViewHolder) holder, position);
    }

    public void setSelected(Object selected) {
        this.selected = selected;
    }

    public Object getSelected() {
        return selected;
    }

    public void bindItem(
            RangeViewHolder holder,
            int position
    ) {
        Object item = items.get(position);
        // A null entry leaves the recycled row as it was last bound.
        if (item == null) {
            return;
        }
        RangeSeekBar rangeBar = holder.rangeBar;
        CollageUtils.applyReversePart(
            rangeBar,
            (Overlay) item
        );
        rangeBar.setOnRangeChangedListener(listener);
        // Unlike the plus and minus buttons, the range bar's tag holds both labels, so one range
        // change can update either end's text.
        rangeBar.setTag(new Object[]{
            item,
            holder.startText,
            holder.endText
        });

        Overlay overlay = (Overlay) item;
        ImageView thumbnail = holder.thumbnail;
        ImageView playImage = holder.playImage;
        // The tag is set to the item just below on every bind, so a row rebound to the same
        // overlay skips the thumbnail load.
        if (thumbnail.getTag() != item) {
            ImageLoader.loadAsset(
                thumbnail.getContext(),
                overlay.getCachedPath(),
                thumbnail
            );
        }
        thumbnail.setTag(item);
        thumbnail.setOnClickListener(listener);

        holder.startText.setText(FormatUtils.formatTime(overlay.getStartTime()));
        holder.endText.setText(FormatUtils.formatTime(overlay.getEndTime()));

        bindClickTags(holder.startMinusImage, overlay, holder.startText, holder.rangeBar);
        bindClickTags(holder.startPlusImage, overlay, holder.startText, holder.rangeBar);
        bindClickTags(holder.endMinusImage, overlay, holder.endText, holder.rangeBar);
        bindClickTags(holder.endPlusImage, overlay, holder.endText, holder.rangeBar);

        // findViewById gives null when the layout has no play button, and then no icon or listener
        // is set.
        if (playImage == null) {
            return;
        }
        // The selected icon takes priority over the view's enabled state; otherwise the enabled
        // flag, which this adapter never changes, picks the normal or disabled icon.
        if (selected == item) {
            playImage.setImageResource(DrawableRes.playSelected);
        } else if (playImage.isEnabled()) {
            playImage.setImageResource(DrawableRes.playNormal);
        } else {
            playImage.setImageResource(DrawableRes.playDisabled);
        }
        playImage.setTag(item);
        playImage.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the old selection first so its row rebinds with the plain icon, then stores the new
     * item and refreshes its row; passing null only clears.
     */
    public void setPlayingItem(Object item) {
        int index;
        if (selected != null) {
            index = items.indexOf(selected);
            selected = null;
            notifyItemChanged(index);
        }
        selected = item;
        if (selected != null) {
            index = items.indexOf(selected);
            notifyItemChanged(index);
        }
    }
}
