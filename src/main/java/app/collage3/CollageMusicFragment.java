/*
 * Lists audio items, either Overlay or AudioTrackInfo, that MusicPicker gathers into
 * MediaListAdapter. It plays one item or the whole list through the activity's AudioPlayer using
 * the fade flags held here. Rows let the user trim ranges, set volume or alpha, toggle a checkbox
 * and delete a track; the panel also offers add-music and effects buttons. All range math is in
 * milliseconds: Overlay stores milliseconds and AudioTrackInfo stores microseconds, so the helper
 * getters and the setters convert by 1000. The player's state callback tells list playback apart
 * from single-item playback by comparing the source with audioList by identity. fadeIn and fadeOut
 * are fields, so they survive view recreation and are restored into the checkboxes.
 */
package app.collage3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import logging.Logger;
import app.audio3.AudioPlayer;
import app.media2.FormatUtils;
import app.collage.CollageUtils;
import app.collage.MusicPicker;
import app.overlay4.Overlay;
import app.media3.AudioTrackInfo;
import app.editor.DrawableRes;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.collage2.BaseCollageActivity;
import app.collage2.EditListener;
import app.adapter.MediaListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollageMusicFragment extends Fragment implements OnRangeChangedListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * The player taken from the activity's getDurationCache in onCreate; it is shared with the
     * activity, so onDestroyView clears the listener this fragment puts on it.
     */
    private AudioPlayer musicController;
    private EditListener editorListener;

    private MediaListAdapter adapter;
    /**
     * Compared by identity with the player's source, both in onPlayStateChanged and in
     * onCheckedChanged, to detect whole-list playback.
     */
    private List audioList;

    private RecyclerView audioRecycler;
    private TextView playButton, addButton, editButton;
    private CheckBox fadeInCheck, fadeOutCheck;
    /**
     * Written by the checkboxes or the setters and read whenever playback is prepared;
     * onCreateView writes them back into the checkboxes.
     */
    private boolean fadeIn, fadeOut;
    /**
     * Read once in onCreate; when it exists and is selected, updateVisibility hides the add and
     * edit buttons.
     */
    private AudioTrackInfo currentAudio;
    /**
     * Comes from the "TYPE" argument and defaults to 1; a value of 0 hides the type row.
     */
    private int type;

    /**
     * Returns milliseconds for either item type. For example, an AudioTrackInfo with startTimeUs
     * 2,500,000 gives 2500; any other object gives 0.
     */
    private int getStartTime(Object audioObj) {
        if (audioObj instanceof Overlay) {
            return ((Overlay) audioObj).getStartTime();
        } else if(audioObj instanceof AudioTrackInfo) {
            return (int) (((AudioTrackInfo) audioObj).startTimeUs/1000);
        }

        return 0;
    }

    /**
     * Same conversion for the end time; an unknown object gives 0, which makes adjustRange clamp a
     * start step to 0.
     */
    private int getEndTime(Object audioObj) {
        if (audioObj instanceof Overlay) {
            return ((Overlay) audioObj).getEndTime();
        } else if(audioObj instanceof AudioTrackInfo) {
            return (int) (((AudioTrackInfo) audioObj).endTimeUs/1000);
        }

        return 0;
    }

    /**
     * An Overlay's duration comes from getDurationMs(). AudioTrackInfo converts microseconds to
     * milliseconds.
     */
    public int getDuration(Object audioObj) {
        if (audioObj instanceof Overlay) {
            return ((Overlay) audioObj).getDurationMs();
        } else if(audioObj instanceof AudioTrackInfo) {
            return (int) (((AudioTrackInfo) audioObj).durationUs/1000);
        }

        return 0;
    }


    /**
     * The first element only has to be non-null because it may be either item type; an object of
     * another type passes but no field is written for it.
     */
    private boolean isValidTag(Object[] tags) {
        return tags != null
                && tags.length == 3
                && tags[0] != null
                && tags[1] instanceof TextView
                && tags[2] instanceof RangeSeekBar;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBarView, boolean isLeft) {
    }

    /**
     * Only bars tagged directly with an Overlay trigger a refresh; bars for AudioTrackInfo items
     * do not.
     */
    @Override
    public void onStopTrackingTouch(RangeSeekBar rangeSeekBarView, boolean isLeft) {
        if (rangeSeekBarView.getTag() instanceof Overlay) {
            if (editorListener != null) {
                editorListener.scheduleRefresh(true);
            }
        }
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isFadeOut() {
        return fadeOut;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox is inverted into setLoaded, so checked means setLoaded(false). During
        // whole-list playback the list is sent to the player again so the change is picked up.
        if (buttonView.getTag() != null
                && (buttonView.getTag() instanceof Overlay)) {
            Overlay audioItem = (Overlay) buttonView.getTag();
            audioItem.setLoaded(!isChecked);

            if (musicController.isPlaying()) {
                if (musicController.getSource() == audioList) {
                    musicController.setPlaylist(audioList);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (view.getId() == IdRes.deleteButton) {
            // Deleting applies only to AudioTrackInfo rows: the activity's audio is cleared first,
            // then the item is removed with List.remove, which matches by equals, and the list and
            // buttons are refreshed.
            if (view.getTag() instanceof AudioTrackInfo
                    && getActivity() != null) {
                AudioTrackInfo clip = (AudioTrackInfo) view.getTag();
                BaseCollageActivity fragmentActivity = (BaseCollageActivity) getActivity();

                fragmentActivity.clearAudio();
                audioList.remove(clip);

                adapter.notifyDataSetChanged();
                updateVisibility();
            }
        } else if (id == IdRes.playAudioButton || id ==IdRes.playAudioIcon) {
            if (view.getTag() != null) {
                Object audioObj = view.getTag();
                // Identity comparison with the selection: the selected item stops, and any other
                // item is prepared and played.
                if (adapter.getSelected() == audioObj) {
                    stopPlayback();
                } else {
                    playAudio(audioObj);
                }
            }
        } else if (id == IdRes.startMinus) {
            adjustRange(view, true, true);
        } else if (id == IdRes.startPlus) {
            adjustRange(view, true, false);
        } else if (id == IdRes.endMinus) {
            adjustRange(view, false, true);
        } else if (id == IdRes.endPlus) {
            adjustRange(view, false, false);
        }
    }

    private void onPlayStateChanged(Object playingObj, boolean isPlaying) {
        Logger.debug("FragmentCollageMusic", "onStateChanged:"+isPlaying);
        Logger.debug("FragmentCollageMusic", "playingObj==null?" + (playingObj==null));
        Logger.debug("FragmentCollageMusic", "playingObj==audioObjs?" + (playingObj==audioList));
        // Whole-list playback only updates the play icon. Single-item changes are posted to the
        // RecyclerView, and a stopped state clears the playing row.
        if (playingObj == audioList) {
            updatePlayIcon(isPlaying);
        } else {
            audioRecycler.post(() ->
                    startPlayback(!isPlaying ? null : playingObj));
        }
    }

    private void startPlayback(Object playingItem) {
        adapter.setPlayingItem(playingItem);
    }

    private void clearPlayback() {
        adapter.setPlayingItem(null);
    }

    private void onPlayButtonClick(View view) {
        // The view argument is unused; the button always plays the whole list with the current
        // fade flags.
        applyAudioChanges(view);
    }

    private void onAddMusicClick(View view) {
        BaseCollageActivity activity = (BaseCollageActivity) getActivity();
        activity.pickAudio(101);
    }

    private void onFadeInChanged(CompoundButton button, boolean isFadeIn) {
        Logger.debug("FragmentCollageMusic", " isFadeIn:" + isFadeIn);
        // The field changes right away, but the new value applies only from the next prepare call
        // in playAudio or applyAudioChanges.
        fadeIn = isFadeIn;
    }

    private void onEffectClick(View view) {
        BaseCollageActivity activity = (BaseCollageActivity) getActivity();
        activity.openEffects();
    }

    private void onFadeOutChanged(CompoundButton button, boolean isFadeOut) {
        Logger.debug("FragmentCollageMusic", " isFadeOut:" + isFadeOut);
        fadeOut = isFadeOut;
    }

    ///////////////// LifeCycle /////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseCollageActivity activity = (BaseCollageActivity) getActivity();
        musicController = activity.getDurationCache();
        // The source is read before the list is filled and becomes the adapter's initial
        // selection.
        Object playingObj = musicController.getSource();

        type = 1;
        if (getArguments() != null) {
            type = getArguments().getInt("TYPE", 1);
        }

        audioList = new ArrayList();
        currentAudio = activity.getAudioInfo();

        // The list is filled before the adapter is created so the adapter starts with all items.
        openMusicPicker();
        adapter = new MediaListAdapter(this, audioList);
        adapter.setSelected(playingObj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.collageMusicLayout, container, false);
        View typeRow = root.findViewById(IdRes.audioTypeRow);

        if (type == 0) {
            typeRow.setVisibility(View.GONE);
        }

        playButton = root.findViewById(IdRes.playButton);
        playButton.setOnClickListener(this::onPlayButtonClick);

        addButton = root.findViewById(IdRes.addButton);
        addButton.setOnClickListener(this::onAddMusicClick);

        fadeInCheck = root.findViewById(IdRes.fadeInCheck);
        fadeInCheck.setOnCheckedChangeListener(this::onFadeInChanged);
        // Restoring the flag after the listener is attached makes the listener write the same
        // value back, which leaves the field unchanged.
        fadeInCheck.setChecked(fadeIn);

        editButton = root.findViewById(IdRes.editButton);
        editButton.setOnClickListener(this::onEffectClick);

        fadeOutCheck = root.findViewById(IdRes.fadeOutCheck);
        fadeOutCheck.setOnCheckedChangeListener(this::onFadeOutChanged);
        fadeOutCheck.setChecked(fadeOut);

        audioRecycler = root.findViewById(IdRes.audioRecycler);
        audioRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        audioRecycler.setAdapter(adapter);

        // Clears any playing marker once the RecyclerView has processed its pending work; later
        // player callbacks set it again.
        audioRecycler.post(this::clearPlayback);

        // Runs after every view it touches has been found, and before the player listener is
        // attached in the next statements.
        updateVisibility();

        // set listener
        musicController.setListener(this::onPlayStateChanged);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the stop request; onPlayStateChanged posts to
        // audioRecycler, which belongs to the view being destroyed.
        Logger.debug("FragmentCollageMusic", "onDestroyView()");
        musicController.setListener(null);
        musicController.requestStop();
        super.onDestroyView();
    }

    /////////////////// Playback ///////////

    private void playAudio(Object audioObj) {
        // The fade flags are passed to prepare, so changing a checkbox mid-playback affects only
        // the next play; a null item is ignored.
        if (audioObj != null) {
            musicController.prepare(audioObj, fadeIn, fadeOut);
            musicController.play();
        }
    }

    private void stopPlayback() {
        musicController.requestStop();
    }

    private void applyAudioChanges(View view) {
        // Prepares the whole list with the constant 2 and the current fade flags, then plays it.
        musicController.prepareList(audioList, 2, fadeIn, fadeOut);
        musicController.play();
    }

    private void openMusicPicker() {
        if (getActivity() != null) {
            MusicPicker.fillItems((BaseCollageActivity) getActivity(), audioList, true, true);
        }
    }

    ///////////////// UI //////////////

    private void updatePlayIcon(boolean isPlaying) {
        // Skips when the view is gone or the fragment is detached, since getContext() would return
        // null.
        if (playButton == null || getContext() == null) {
            return;
        }

        int drawableRes = isPlaying ? DrawableRes.pauseIcon : DrawableRes.playIcon;
        Drawable drawable = getContext().getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws the drawable within its own bounds, so without these
        // intrinsic bounds the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        playButton.setCompoundDrawables(drawable, null, null, null);
    }

    private void updateVisibility() {
        // Returns until onCreateView has run; the checkboxes and edit button are set in the same
        // pass, so they exist whenever these do.
        if (playButton == null || addButton== null || audioRecycler == null) {
            return;
        }

        // An empty list hides the play button, the list and both fade checkboxes.
        if (audioList.size() > 0) {
            playButton.setVisibility(View.VISIBLE);
            audioRecycler.setVisibility(View.VISIBLE);
            fadeInCheck.setVisibility(View.VISIBLE);
            fadeOutCheck.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            audioRecycler.setVisibility(View.GONE);
            fadeInCheck.setVisibility(View.GONE);
            fadeOutCheck.setVisibility(View.GONE);
        }

        if (currentAudio != null && currentAudio.isSelected) {
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Scales progress to 0–1, so 40 becomes 0.4. It becomes the alpha of an Overlay or the
            // volume of an AudioTrackInfo, and the list is sent to the player again whether or not
            // it is playing.
            float alpha = progress*1.0f/100;
            if (seekBar.getTag() != null) {
                if (seekBar.getTag() instanceof Overlay) {
                    ((Overlay) seekBar.getTag()).setAlpha(alpha);
                } else if (seekBar.getTag() instanceof AudioTrackInfo) {
                    ((AudioTrackInfo) seekBar.getTag()).volume = alpha;
                }

                musicController.setPlaylist(audioList);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void setFadeIn(boolean isFadeIn) {
        fadeIn = isFadeIn;
    }

    public void setFadeOut(boolean isFadeOut) {
        fadeOut = isFadeOut;
    }

    public void setEditorListener(EditListener editListener) {
        this.editorListener = editListener;
    }

    public void refresh() {
        // Runs only after onCreate, once the list and adapter exist; it refills the list through
        // MusicPicker, then updates visibility and the rows.
        if (audioList != null && getActivity() != null) {
            if (adapter != null) {
                openMusicPicker();
                updateVisibility();
                adapter.notifyDataSetChanged();
            }
        }
    }

    ///////////// Range bar callback ////////////////

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBarView, float leftValue, float rightValue, boolean isFromUser) {
        // Only user drags count. Both ends are written on every change and the left value is
        // clamped at 0; an AudioTrackInfo gets milliseconds times 1000, so 1500.0 becomes
        // 1,500,000 µs.
        if (isFromUser) {
            float startValue = Math.max(0.0F, leftValue);
            if (rangeSeekBarView.getTag() instanceof Overlay) {
                Overlay overlay = (Overlay) rangeSeekBarView.getTag();
                overlay.setStartTime((int) startValue);
                overlay.setEndTime((int) rightValue);
            } else if (rangeSeekBarView.getTag() instanceof AudioTrackInfo) {
                AudioTrackInfo trackInfo = (AudioTrackInfo) rangeSeekBarView.getTag();
                trackInfo.startTimeUs = (long) (startValue * 1000.0F);
                trackInfo.endTimeUs = (long) (1000.0F * rightValue);
            }

            // The time labels are found by id inside the bar's parent, so the bar's parent must be
            // a ViewGroup that contains startTimeText and endTimeText.
            ViewGroup parent = (ViewGroup) rangeSeekBarView.getParent();
            TextView startText = parent.findViewById(IdRes.startTimeText);
            TextView endText = parent.findViewById(IdRes.endTimeText);
            startText.setText(FormatUtils.formatTime((int) startValue));
            endText.setText(FormatUtils.formatTime((int) rightValue));

            if (editorListener != null) {
                editorListener.onStateChanged();
            }
            // A drag stops any current playback; the next play uses the new range.
            if (musicController.isPlaying()) {
                stopPlayback();
            }
        }
    }

    private void adjustRange(View view, boolean isStart, boolean isMinus) {
        // Steps a boundary by 100 ms with a minimum gap of 1000 ms, working in milliseconds for
        // both item types. For example, an AudioTrackInfo from 2,000,000 to 9,000,000 µs with
        // start-plus gives min(2100, 8000) = 2100, stored as 2,100,000 µs.
        if (view.getTag() instanceof Object[]) {
            Object[] tags = ((Object[]) view.getTag());
            if (isValidTag(tags)) {
                Object clip = tags[0];
                TextView timeText = (TextView) tags[1];
                RangeSeekBar rangeSeekBar = (RangeSeekBar) tags[2];

                int targetTime;

                if (isStart) {
                    if (isMinus) {
                        targetTime = Math.max(getStartTime(clip) - 100, 0);
                    } else {
                        targetTime = Math.max(Math.min(getStartTime(clip) + 100,
                                getEndTime(clip) - 1000), 0);
                    }

                    if (clip instanceof Overlay) {
                        ((Overlay) clip).setStartTime(targetTime);
                    } else if (clip instanceof AudioTrackInfo) {
                        ((AudioTrackInfo) clip).startTimeUs = 1000L*targetTime;
                    }
                    // Only start changes ask for scheduleRefresh(false).
                    editorListener.scheduleRefresh(false);

                } else {
                    if (isMinus) {
                        // Keeps the end at least 1000 ms after the start and no later than the
                        // duration. For example, end 5000, start 4500 and duration 10000 give
                        // max(4900, 5500) = 5500.
                        targetTime = Math.min(Math.max(getEndTime(clip) - 100,
                                getStartTime(clip) + 1000), getDuration(clip));
                    } else {
                        targetTime = Math.min(getEndTime(clip) + 100,
                                getDuration(clip));
                    }

                    if (clip instanceof Overlay) {
                        ((Overlay) clip).setEndTime(targetTime);
                    } else if (clip instanceof AudioTrackInfo) {
                        ((AudioTrackInfo) clip).endTimeUs = 1000L*targetTime;
                    }
                }

                timeText.setText(FormatUtils.formatTime(targetTime));

                // An AudioTrackInfo range is converted back to milliseconds for applyReverseRange;
                // unlike the drag path, playback is neither sought nor stopped here.
                if (clip instanceof Overlay) {
                    CollageUtils.applyReversePart(rangeSeekBar, (Overlay) clip);
                } else if (clip instanceof AudioTrackInfo) {
                    AudioTrackInfo trackInfo = (AudioTrackInfo) clip;
                    CollageUtils.applyReverseRange(rangeSeekBar,
                            (int)(trackInfo.durationUs/1000),
                            (int)(trackInfo.startTimeUs/1000),
                            (int)(trackInfo.endTimeUs/1000)
                            );
                }
            }
        }
    }
}
