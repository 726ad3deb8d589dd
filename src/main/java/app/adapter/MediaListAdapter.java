/*
 * Binds a mixed list of overlays and audio tracks to rows that show a thumbnail or icon, start and
 * end times, a range bar, a level slider and, for overlays, a play button. The fragment passed in
 * is the one listener for every click, check, range and slider event. Each control's tag carries
 * the item, or the item with its views, so the fragment can tell which row fired. Overlay times
 * are used as milliseconds and audio track times are converted from microseconds. The selected
 * item decides which row shows the highlighted play icon, and setPlayingItem refreshes the old and
 * new rows when it changes.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;

import app.media2.FormatUtils;
import app.collage.CollageUtils;
import app.media3.AudioTrackInfo;
import app.overlay4.Overlay;
import app.editor.DrawableRes;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.collage3.CollageMusicFragment;
import imageloader.ImageLoader;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; the indexes sent to notifyItemChanged are positions in this
     * list.
     */
    private final List items;
    /**
     * Registered as click, checked-change, range-change and seek-bar listener, so the fragment
     * must implement all four interfaces.
     */
    private final CollageMusicFragment listener;
    /**
     * Item whose play button shows the selected icon; bindItem and setPlayingItem compare it by
     * identity, so an equal but distinct object does not match.
     */
    private Object selected;

    public MediaListAdapter(
            CollageMusicFragment listener,
            List list
    ) {
        items = list;
        this.listener = listener;
    }

    /**
     * The tag array is item, time label, range bar, so the listener can change the item's time and
     * update that row's label and bar without looking the row up; start buttons get the start
     * label and end buttons the end label.
     */
    private void bindClickTags(
            ImageView view,
            Object tag,
            TextView start,
            RangeSeekBar range
    ) {
        view.setOnClickListener(listener);
        view.setTag(new Object[]{
            tag,
            start,
            range
        });
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        TextView startText;
        ImageView startMinusImage;
        ImageView startPlusImage;
        TextView endText;
        ImageView endMinusImage;
        ImageView endPlusImage;
        ImageView typeImage;
        ImageView playImage;
        RangeSeekBar rangeBar;
        CheckBox selectCheck;
        ImageView dragImage;
        SeekBar progressBar;

        MediaViewHolder(View view) {
            super(view);
            startText = view.findViewById(IdRes.startText);
            startMinusImage = view.findViewById(IdRes.startMinus);
            startPlusImage = view.findViewById(IdRes.startPlus);
            endText = view.findViewById(IdRes.endText);
            endMinusImage = view.findViewById(IdRes.endMinus);
            endPlusImage = view.findViewById(IdRes.endPlus);
            typeImage = view.findViewById(IdRes.thumbnail);
            playImage = view.findViewById(IdRes.playButton);
            rangeBar = view.findViewById(IdRes.rangeBar);
            selectCheck = view.findViewById(IdRes.selectCheck);
            dragImage = view.findViewById(IdRes.dragHandle);
            progressBar = view.findViewById(IdRes.volumeBar);
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.itemMediaList, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position
    ) {
        bindItem((MediaViewHolder) holder, position);
    }

    /**
     * Stores the item without notifying the adapter, so row icons change only on the next bind.
     */
    public void setSelected(Object selected) {
        this.selected = selected;
    }

    public Object getSelected() {
        return selected;
    }

    public void bindItem(
            MediaViewHolder holder,
            int position
    ) {
        Object item = items.get(position);
        // A null entry returns at once, leaving the recycled row showing whatever it was last
        // bound to.
        if (item == null) {
            return;
        }
        // These stay zero for an item of any other type, so such a row shows zero times and an
        // empty level.
        int start = 0;
        int end = 0;
        int duration = 0;
        float audioLevel = 0;
        ImageView dragImage = holder.dragImage;
        CheckBox selectCheck = holder.selectCheck;
        ConstraintLayout.LayoutParams rangeParams = (ConstraintLayout.LayoutParams) holder.rangeBar.getLayoutParams();
        ImageView typeImage = holder.typeImage;

        if (item instanceof Overlay) {
            Overlay overlay = (Overlay) item;
            boolean selectHidden = overlay.isLoaded();
            start = overlay.getStartTime();
            end = overlay.getEndTime();
            duration = overlay.getDurationMs();
            audioLevel = overlay.getAlpha();

            dragImage.setVisibility(View.GONE);

            selectCheck.setVisibility(View.VISIBLE);
            // Clearing the listener before setChecked keeps the recycled row's state change from
            // reaching the fragment as if the user had toggled it.
            selectCheck.setOnCheckedChangeListener(null);
            // The box is checked when the overlay is not loaded, and the overlay is stored as its
            // tag for the listener.
            selectCheck.setChecked(!selectHidden);
            selectCheck.setTag(overlay);
            selectCheck.setOnCheckedChangeListener(listener);
            // Anchors the range bar's right edge to whichever of the check box or drag handle is
            // visible in this row.
            rangeParams.rightToLeft = IdRes.selectCheck;

            // The tag is set to the item further down on every bind, so a row rebound to the same
            // overlay skips reloading its thumbnail.
            if (typeImage.getTag() != item) {
                ImageLoader.loadAsset(
                    listener.getContext(),
                    overlay.getCachedPath(),
                    typeImage
                );
            }
        } else if (item instanceof AudioTrackInfo) {
            AudioTrackInfo track = (AudioTrackInfo) item;
            // Track times are in microseconds, so 2,500,000 divided by 1000 gives 2500, the same
            // millisecond unit the overlay branch uses.
            start = (int) (track.startTimeUs / 1000);
            end = (int) (track.endTimeUs / 1000);
            duration = (int) (track.durationUs / 1000);
            audioLevel = track.volume;

            dragImage.setVisibility(View.VISIBLE);
            dragImage.setTag(track);
            dragImage.setOnClickListener(listener);

            selectCheck.setVisibility(View.GONE);
            rangeParams.rightToLeft = IdRes.dragHandle;
            typeImage.setImageResource(DrawableRes.audioTrackIcon);
        }
        bindClickTags(holder.startMinusImage, item, holder.startText, holder.rangeBar);
        bindClickTags(holder.startPlusImage, item, holder.startText, holder.rangeBar);
        bindClickTags(holder.endMinusImage, item, holder.endText, holder.rangeBar);
        bindClickTags(holder.endPlusImage, item, holder.endText, holder.rangeBar);

        // Set after both branches so the thumbnail check at the next bind sees the item this row
        // now shows.
        typeImage.setTag(item);
        typeImage.setOnClickListener(listener);
        holder.startText.setText(FormatUtils.formatTime(start));
        holder.endText.setText(FormatUtils.formatTime(end));
        CollageUtils.applyReverseRange(
            holder.rangeBar,
            duration,
            start,
            end
        );
        holder.rangeBar.setOnRangeChangedListener(listener);
        holder.rangeBar.setTag(item);

        // The level is scaled by 100 to slider steps: 0.75 gives 75, and 0.759 also gives 75
        // because the cast truncates; for overlays the level is the alpha.
        int progress = (int) (audioLevel * 100);
        holder.progressBar.setProgress(progress);
        holder.progressBar.setTag(item);
        holder.progressBar.setOnSeekBarChangeListener(listener);

        ImageView playImage = holder.playImage;
        // findViewById returns null when the layout has no such view, so the play button is
        // optional.
        if (playImage == null) {
            return;
        }
        // Audio track rows never show a play button, so the rest of the bind is skipped for them.
        if (item instanceof AudioTrackInfo) {
            playImage.setVisibility(View.GONE);
            return;
        }

        playImage.setVisibility(View.VISIBLE);
        if (selected == item) {
            playImage.setImageResource(DrawableRes.playSelected);
        } else {
            playImage.setImageResource(DrawableRes.playNormal);
        }
        playImage.setTag(item);
        playImage.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the old selection first so its row rebinds with the normal icon, then stores the new
     * item and refreshes its row; passing null only clears the old one.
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
