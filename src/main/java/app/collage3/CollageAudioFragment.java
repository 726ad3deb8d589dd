/*
 * Lists the audio items that MusicPicker gathers into a RecyclerView through RangeListAdapter, and
 * lets the user play one item and trim its start and end. Trimming uses either a RangeSeekBar or
 * 100 ms step buttons. Adapter views carry Object[] tags: the range bar holds {Overlay, start
 * text, end text} and the step buttons hold {Overlay, time text, RangeSeekBar}. Playback goes
 * through the activity's AudioPlayerManager, whose callback marks the playing row on the UI
 * thread. onCreate must run before onCreateView because it creates the player reference and the
 * adapter. onDestroyView stops playback and removes the callback.
 */
package app.collage3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import player.AudioPlayerManager;
import ffmpeg.PlayerManager;
import logging.Logger;
import app.media2.FormatUtils;
import app.collage.CollageUtils;
import app.collage.MusicPicker;
import app.overlay4.Overlay;
import app.media3.AudioTrackInfo;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.collage2.BaseCollageActivity;
import app.collage2.EditListener;
import app.adapter.RangeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollageAudioFragment extends Fragment implements OnRangeChangedListener, View.OnClickListener {

    private AudioPlayerManager playerManager;
    private EditListener editorListener;
    private RecyclerView recyclerView;
    private RangeListAdapter rangeAdapter;
    /**
     * A raw list filled by MusicPicker.fillItems. The player callback compares it by identity, so
     * the same instance has to be kept for the fragment's lifetime.
     */
    private List audioList;
    private TextView emptyView;
    /**
     * Stores the last thumb values applied from a range bar. They are shared by every row, so
     * onRangeChanged can tell which thumb moved.
     */
    private float lastStart, lastEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseCollageActivity activity = (BaseCollageActivity) getActivity();
        playerManager = activity.getPreviewHelper();
        // The item the player currently holds becomes the adapter's initial selection.
        final Object currentDict = playerManager.getCurrentItem();

        audioList = new ArrayList();
        // The list is filled before the adapter is built so the adapter starts with the items;
        // with no activity it stays empty.
        openMusicPicker();
        rangeAdapter = new RangeListAdapter(this, audioList);
        rangeAdapter.setSelected(currentDict);
    }

    /**
     * Used only by adjustRange; onRangeChanged does its own, shorter check because its tag layout
     * differs.
     */
    private boolean isValidTag(Object[] tags) {
        return tags != null
                && tags.length == 3
                && tags[0] instanceof Overlay
                && tags[1] instanceof TextView
                && tags[2] instanceof RangeSeekBar;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBarView, float leftValue, float rightValue, boolean isFromUser) {
        // Skips bars without an Object[] tag and any change not made by the user, such as the
        // bar's own programmatic updates.
        if (!(rangeSeekBarView.getTag() instanceof Object[])) {
            return;
        }

        if (!isFromUser) {
            return;
        }

        Object[] tags = (Object[]) rangeSeekBarView.getTag();
        // The elements are cast without type checks, so the adapter must tag the bar as {Overlay,
        // start TextView, end TextView}.
        if (tags.length != 3) {
            return;
        }

        Overlay overlay = (Overlay) tags[0];
        TextView startText = (TextView) tags[1];
        TextView endText = (TextView) tags[2];

        // Read once, before any edits. While paused, each moved boundary is sought so the preview
        // shows it; while playing, playback is stopped at the end instead.
        boolean isPlaying = playerManager.isPlaying();
        Logger.debug("FragmentCollageMusic", "onRangeChanged() isPlaying:"+isPlaying);

        int seekToTime;

        // A negative left value is clamped, so -3.2 becomes 0 and the start is set and sought at
        // 0.
        leftValue = Math.max(0, leftValue);
        if (leftValue != lastStart) {
            // The float is cut to an int, in the same units the Overlay and FormatUtils.formatTime
            // use.
            seekToTime = (int) leftValue;
            overlay.setStartTime(seekToTime);

            if (!isPlaying) {
                playerManager.seek(overlay, seekToTime);
            }

            startText.setText(FormatUtils.formatTime(seekToTime));
            editorListener.onStateChanged();
            lastStart = leftValue;
        }

        if (rightValue != lastEnd) {
            seekToTime = (int) rightValue;
            overlay.setEndTime(seekToTime);

            if (!isPlaying) {
                playerManager.seek(overlay, seekToTime);
            }

            endText.setText(FormatUtils.formatTime(seekToTime));
            editorListener.onStateChanged();
            lastEnd = rightValue;
        }

        if (isPlaying) {
            stopPlayback();
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBarView, boolean isLeft) {
        // Touch start and touch stop both ask the editor for the same scheduleRefresh(true).
        if (editorListener != null) {
            editorListener.scheduleRefresh(true);
        }
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBarView, boolean isLeft) {
        if (editorListener != null) {
            editorListener.scheduleRefresh(true);
        }

    }

    public void setEditorListener(EditListener editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.playAudioButton || id == IdRes.playAudioIcon) {
            if (view.getTag() != null) {
                final Object currentItem = view.getTag();

                // Compares by identity: tapping the item already selected stops playback, and any
                // other item starts playing.
                if (rangeAdapter.getSelected() == currentItem) {
                    stopPlayback();
                } else {
                    playItem(currentItem);
                }
            }
        } else if (id == IdRes.audioStartMinus) {
            adjustRange(view, true, true);
        } else if (id == IdRes.audioStartPlus) {
            adjustRange(view, true, false);
        } else if (id == IdRes.audioEndMinus) {
            adjustRange(view, false, true);
        } else if (id == IdRes.audioEndPlus) {
            adjustRange(view, false, false);
        }
    }

    private void playItem(Object currentItem) {
        if (currentItem != null) {
            // Only Overlay items can be played here; an AudioTrackInfo just logs an error.
            if (currentItem instanceof Overlay) {
                playerManager.play((Overlay) currentItem, true);
            } else if (currentItem instanceof AudioTrackInfo) {
                Logger.error("FragmentCollageMusic", "cannot be an audioModel.");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.collageAudioLayout, container, false);

        recyclerView = root.findViewById(IdRes.audioPickerRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(rangeAdapter);

        emptyView = root.findViewById(IdRes.emptyView);

        updateEmptyView();

        // Replaces any listener already on the shared player; onDestroyView clears it again.
        playerManager.setListener(new PlayerManager.OverlayCallback() {

            @Override
            public void onItemChanged(final Object currentItem, final boolean isPlaying) {

                // Ignores callbacks about the whole list, which is the same instance as audioList.
                if (currentItem == audioList) {
                    return;
                }
                // A stop with nothing selected, or a play of the item already selected, would not
                // change the adapter, so both return early.
                if (!isPlaying && rangeAdapter.getSelected() == null) {
                    return;
                }
                if (isPlaying && rangeAdapter.getSelected() == currentItem) {
                    return;
                }

                // A stopped player maps to null, which clears the playing row. Posting through the
                // RecyclerView runs the adapter update on the UI thread's message queue.
                final Object playingItem = !isPlaying ? null : currentItem;
                recyclerView.post(
                        () -> startPlayback(playingItem)
                );
            }

            @Override
            public void onPositionChanged(Object currentItem, long position) {

            }

            private void startPlayback(Object playingItem) {
                rangeAdapter.setPlayingItem(playingItem);
            }
        });

        return root;
    }

    private void stopPlayback() {
        playerManager.stop();
    }

    /**
     * Moves one boundary by 100 ms while keeping the start at least 1000 ms before the end, and
     * the end between start + 1000 and the duration. For example, start 2000 and end 9000 with
     * start-plus gives min(2100, 8000) = 2100. End-minus with end 5000 and start 1000 gives
     * max(4900, 2000) = 4900.
     */
    private void adjustRange(View view, boolean isStart, boolean isMinus) {
        if (view.getTag() instanceof Object[]) {
            Object[] tags = ((Object[]) view.getTag());
            if (isValidTag(tags)) {
                Overlay overlay = (Overlay) tags[0];
                TextView timeText = (TextView) tags[1];
                RangeSeekBar rangeSeekBar = (RangeSeekBar) tags[2];

                int targetTime;

                if (isStart) {
                    if (isMinus) {
                        targetTime = Math.max(overlay.getStartTime() - 100, 0);
                    } else {
                        targetTime = Math.max(Math.min(overlay.getStartTime() + 100,
                                overlay.getEndTime() - 1000), 0);
                    }

                    overlay.setStartTime(targetTime);
                    // Only start changes ask for scheduleRefresh(false); end changes skip it.
                    editorListener.scheduleRefresh(false);
                } else {
                    if (isMinus) {
                        targetTime = Math.min(Math.max(overlay.getEndTime() - 100,
                                overlay.getStartTime() + 1000), overlay.getDurationMs());
                    } else {
                        targetTime = Math.min(overlay.getEndTime() + 100,
                                overlay.getDurationMs());
                    }

                    overlay.setEndTime(targetTime);
                }

                timeText.setText(FormatUtils.formatTime(targetTime));
                // Hands the bar and the updated overlay to CollageUtils.applyReversePart so the
                // bar can follow the new times set by the buttons.
                CollageUtils.applyReversePart(rangeSeekBar, overlay);

                // Unlike dragging, a button step always seeks to the new boundary, even while
                // playing.
                playerManager.seek(overlay, targetTime);
            }
        }
    }

    private void openMusicPicker() {
        if (getActivity() != null) {
            BaseCollageActivity activity = (BaseCollageActivity) getActivity();
            MusicPicker.fillItems(activity, audioList, false, false);
        }
    }

    private void updateEmptyView() {
        // Does nothing until onCreateView has set both views; it is called only from there, so the
        // empty state is decided once per view.
        if (recyclerView == null || emptyView == null) {
            return;
        }

        if (audioList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView, which still needs playerManager to stop playback and clear the
        // listener.
        playerManager = null;
        audioList = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops playback and clears the callback before the RecyclerView reference is released,
        // because the callback posts work to that view.
        playerManager.stop();
        playerManager.setListener(null);

        recyclerView = null;
        super.onDestroyView();
    }
}
