/*
 * Edits a single collage overlay through a set of control panels: one for adding media, one for
 * moving the overlay to another cell, one for alpha, one for trimming, one with overlay actions,
 * and one for picking a scale step. onCreate finds the overlay from the BUNDLE_OVERLAY_INDEX
 * argument and takes the preview player from the host activity. onCreateView inflates the layout,
 * caches the panel groups, wires every control, and then works out which panel and toolbar buttons
 * to show. Trim edits go through setStartTime and setEndTime, which update the overlay, seek the
 * player, notify the EditListener and repaint the labels. The shared visibleIds list decides which
 * toolbar buttons reappear when a panel closes, and isReady closes whichever panel is open.
 */
package app.collage3;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.ClassRegistry;

import dialogs.TimeSelectDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.jaygoo.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import app.collage2.ActionListener;
import app.collage2.BaseCollageActivity;
import app.collage2.EditListener;
import app.collage.CollageUtils;
import app.media2.FormatUtils;
import app.overlay4.Overlay;
import app.editor.DrawableRes;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.editor.StringRes;
import callbacks.Callback2;
import crashlog.CrashReporter;
import player.AudioPlayerManager;
import ffmpeg.PlayerManager;
import logging.Logger;

/**
 * Implements Callback2. Its isReady closes the panel that is open and reports whether there was
 * one to close.
 */
public class CollagePartFragment extends Fragment implements Callback2 {

    /**
     * The overlay being edited. It stays null if the stored index is out of range, and most
     * handlers return early in that case.
     */
    private Overlay overlay;

    /**
     * The last thumb values seen from user drags on the range bar. They start at 0 and are
     * compared with each new value to tell which thumb moved.
     */
    private float rangeStart, rangeEnd;
    private EditListener editListener;
    private ActionListener actionListener;
    /**
     * Preview player obtained from the activity in onCreate and cleared in onDestroy. onCreateView
     * registers a listener on it, and onDestroyView removes that listener.
     */
    private AudioPlayerManager overlayController;
    /**
     * Panel groups cached in onCreateView and set to null in onDestroyView. The null checks in
     * updatePanelVisibility and isReady rely on this.
     */
    private Group effectGroup, startTimeGroup, endTimeGroup, rangeGroup, opacityGroup, speedGroup;
    private TextView layerTitle;
    private TextView layerValue;
    /**
     * The position of each button in this array is the scale value it stands for, 0 through 5.
     * refreshLayerButtons and onLayerSelected both depend on this order.
     */
    private MaterialButton[] layerButtons;
    /**
     * When true, the next selectOverlayAt moves the current overlay to the chosen cell instead of
     * switching to that overlay. onRangeTabClick sets it. selectOverlayAt, isReady and onCreate
     * clear it.
     */
    private boolean pendingOverlayPick;
    /**
     * Cell index saved when the split button is tapped, before the activity opens its recorder.
     * getOverlayIndex returns it.
     */
    private int savedOverlayIndex;
    /**
     * The six toolbar ids that setPanelsHidden hides on every call. visibleIds chooses which of
     * them come back.
     */
    private final int[] panelIds = {
            IdRes.t,
            IdRes.u,
            IdRes.a1,
            IdRes.Z0,
            IdRes.Q0,
            IdRes.E0
    };
    /**
     * Raw list of Integer view ids. updatePanelVisibility rebuilds it and setPanelsHidden casts it
     * to List<Integer>. It holds three ids for an overlay with a source and six when that overlay
     * is also a video.
     */
    private final List visibleIds = new ArrayList();
    private TimeSelectDialog timeDialog;
    private View rootView;

    /**
     * Chooses the panel to show from the groups already visible and from the overlay's state.
     * Branches are tested in order and the first match wins, so an open end-time panel takes
     * priority over an open start-time panel.
     */
    private void updatePanelVisibility() {
        // Returns while the view is not created or has been destroyed, because the groups are null
        // then.
        if (rangeGroup == null || speedGroup == null || opacityGroup == null || effectGroup == null || startTimeGroup == null) {
            return;
        }
        if (overlay == null) {
            return;
        }
        boolean isOpacityVisible = opacityGroup.getVisibility() == View.VISIBLE;
        boolean isEffectVisible = effectGroup.getVisibility() == View.VISIBLE;
        boolean isStartTimeVisible = startTimeGroup.getVisibility() == View.VISIBLE;
        boolean isEndTimeVisible = endTimeGroup.getVisibility() == View.VISIBLE;
        boolean isVideo = overlay.isVideo();
        boolean hasSource = overlay.hasSource();
        if (isEndTimeVisible && isVideo && hasSource) {
            refreshLayerButtons();
        } else if (isStartTimeVisible && hasSource) {
            // Only rebuilds visibleIds and does not call setPanelsHidden. The start-time panel
            // stays as it is, and the new ids take effect when isReady later closes it.
            visibleIds.clear();
            visibleIds.add(IdRes.t);
            visibleIds.add(IdRes.u);
            visibleIds.add(IdRes.E0);
            if (isVideo) {
                visibleIds.add(IdRes.a1);
                visibleIds.add(IdRes.Z0);
                visibleIds.add(IdRes.Q0);
            }
        } else if (isOpacityVisible && isVideo && hasSource) {
            refreshOpacityPanel();
        } else if (isEffectVisible && isVideo && hasSource) {
            refreshTimeTexts();
        } else if (pendingOverlayPick) {
            rangeGroup.setVisibility(View.VISIBLE);
            speedGroup.setVisibility(View.GONE);
            opacityGroup.setVisibility(View.GONE);
            effectGroup.setVisibility(View.GONE);
            setPanelsHidden(true);
        } else {
            speedGroup.setVisibility(View.GONE);
            opacityGroup.setVisibility(View.GONE);
            rangeGroup.setVisibility(View.GONE);
            effectGroup.setVisibility(View.GONE);
            startTimeGroup.setVisibility(View.GONE);
            endTimeGroup.setVisibility(View.GONE);
            visibleIds.clear();
            if (hasSource) {
                visibleIds.add(IdRes.t);
                visibleIds.add(IdRes.u);
                visibleIds.add(IdRes.E0);
                if (isVideo) {
                    visibleIds.add(IdRes.a1);
                    visibleIds.add(IdRes.Z0);
                    visibleIds.add(IdRes.Q0);
                }
                setPanelsHidden(false);
            } else {
                setPanelsHidden(false);
                speedGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Repaints the alpha panel from the overlay. The play button shows the playing state only when
     * the player's current item is this overlay.
     */
    private void refreshOpacityPanel() {
        Overlay overlay = this.overlay;
        if (overlay != null) {
            // The alpha is scaled to a 0 to 100 progress value, and the cast truncates: 0.5f gives
            // 50 and 0.757f gives 75.
            int alpha = (int) (overlay.getAlpha() * 100.0f);
            SeekBar seekBar = rootView.findViewById(IdRes.c1);
            seekBar.setProgress(alpha);
            boolean isPlaying = overlayController.getCurrentItem() == overlay;
            TextView playBtn = rootView.findViewById(IdRes.b1);
            updateToggleState(playBtn, isPlaying);

            TextView currentTimeText = rootView.findViewById(IdRes.d1);
            currentTimeText.setText(getString(StringRes.b) + " : " + alpha);
        }
    }

    /**
     * Wires the toolbar's media buttons to the activity's pickers. Each handler checks
     * getActivity() first because a tap can arrive after the fragment is detached.
     */
    private void bindBasicButtons() {
        ((TextView) rootView.findViewById(IdRes.t)).setOnClickListener(v -> onSpeedClick(v));
        ((TextView) rootView.findViewById(IdRes.D0)).setOnClickListener(v -> onAddClick(v));
        View splitBtn = rootView.findViewById(IdRes.n0);
        // The split button is wired only when it is in the layout and
        // ClassRegistry.captureActivityClass is set.
        if (splitBtn != null && ClassRegistry.captureActivityClass != null) {
            ((TextView) rootView.findViewById(IdRes.n0)).setOnClickListener(v -> onSplitClick(v));
        }
        ((TextView) rootView.findViewById(IdRes.c0)).setOnClickListener(v -> onDeleteClick(v));
        ((TextView) rootView.findViewById(IdRes.w)).setOnClickListener(v -> onCopyClick(v));
    }

    /**
     * Wires the action buttons. The first opens the start-time panel, and the other five forward
     * the overlay to ActionListener.
     */
    private void bindEditButtons() {
        ((TextView) rootView.findViewById(IdRes.E0)).setOnClickListener(v -> onStartTimeClick(v));
        ((TextView) rootView.findViewById(IdRes.R0)).setOnClickListener(v -> onFreezeClick(v));
        ((TextView) rootView.findViewById(IdRes.S0)).setOnClickListener(v -> onMoveLeftClick(v));
        ((TextView) rootView.findViewById(IdRes.L0)).setOnClickListener(v -> onMoveRightClick(v));
        ((TextView) rootView.findViewById(IdRes.M0)).setOnClickListener(v -> onDuplicateOverlayClick(v));
        ((TextView) rootView.findViewById(IdRes.F0)).setOnClickListener(v -> onMirrorClick(v));
    }

    /**
     * Wires the scale panel. It has two toggle rows that together hold the six buttons in
     * layerButtons, and checking a button in one row clears the other row, so at most one button
     * is checked across both rows.
     */
    private void bindLayerButtons() {
        ((TextView) rootView.findViewById(IdRes.Q0)).setOnClickListener(v -> onEndTimeClick(v));
        layerTitle = rootView.findViewById(IdRes.x0);
        layerValue = rootView.findViewById(IdRes.A0);
        MaterialButtonToggleGroup topRow = rootView.findViewById(IdRes.y0);
        MaterialButtonToggleGroup bottomRow = rootView.findViewById(IdRes.z0);
        layerButtons = new MaterialButton[]{
                (MaterialButton) rootView.findViewById(IdRes.w0),
                (MaterialButton) rootView.findViewById(IdRes.r0),
                (MaterialButton) rootView.findViewById(IdRes.s0),
                (MaterialButton) rootView.findViewById(IdRes.t0),
                (MaterialButton) rootView.findViewById(IdRes.u0),
                (MaterialButton) rootView.findViewById(IdRes.v0)
        };
        topRow.addOnButtonCheckedListener((group, checkedId, isChecked) -> onLeftLayerChecked(bottomRow, group, checkedId, isChecked));
        bottomRow.addOnButtonCheckedListener((group, checkedId, isChecked) -> onRightLayerChecked(topRow, group, checkedId, isChecked));
    }

    private void bindRangeButton() {
        ((TextView) rootView.findViewById(IdRes.u)).setOnClickListener(v -> onRangeTabClick(v));
    }

    /**
     * Wires the trim panel, which has a range bar, start and end labels that open the time dialog,
     * and four stepper buttons that move a bound by 100 per tap. The view references are captured
     * once here and passed to each handler.
     */
    private void bindRangeSeekBar() {
        RangeSeekBar seekBar = rootView.findViewById(IdRes.m0);
        TextView fadeIn = rootView.findViewById(IdRes.O0);
        TextView durationText = rootView.findViewById(IdRes.Y0);
        TextView singleTimeText = rootView.findViewById(IdRes.W0);
        TextView endTimeText = rootView.findViewById(IdRes.J0);
        TextView splitLabel = rootView.findViewById(IdRes.P0);
        ImageView singleMinus = rootView.findViewById(IdRes.X0);
        ImageView singlePlus = rootView.findViewById(IdRes.T0);
        ImageView endMinus = rootView.findViewById(IdRes.K0);
        ImageView endPlus = rootView.findViewById(IdRes.G0);

        singleTimeText.setOnClickListener(v -> onStartTimeTextClick(v));
        endTimeText.setOnClickListener(v -> onEndTimeTextClick(v));
        singleMinus.setOnClickListener(v -> onStartMinusClick(splitLabel, singleTimeText, durationText, seekBar, v));
        singlePlus.setOnClickListener(v -> onStartPlusClick(splitLabel, singleTimeText, durationText, seekBar, v));
        endMinus.setOnClickListener(v -> onEndMinusClick(splitLabel, endTimeText, durationText, seekBar, v));
        endPlus.setOnClickListener(v -> onEndPlusClick(splitLabel, endTimeText, durationText, seekBar, v));

        // Only onRangeChanged() carries range changes; the other two callbacks are left empty.
        seekBar.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean z) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar rangeSeekBar, boolean z) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar rangeSeekBar, float minValue, float maxValue, boolean isFromUser) {
                Logger.debug("FragmentCollagePart", "min:" + minValue + " max:" + maxValue + " isFromUser:" + isFromUser);
                // A negative start value from the bar is treated as 0.
                float startClamped = Math.max(0.0f, minValue);
                // Programmatic updates, such as those from refreshRangeBar, arrive with isFromUser
                // false and are ignored here.
                if (isFromUser && editListener != null && overlay != null) {
                    // Only the thumb whose value changed is applied. Dragging the start thumb from
                    // 0 to 1500 calls setStartTime(1500) and leaves the end alone. The float is
                    // truncated to int for the overlay.
                    if (startClamped != rangeStart) {
                        setStartTime(splitLabel, singleTimeText, durationText, (int) startClamped);
                        rangeStart = startClamped;
                        // A refresh is scheduled only when the start moves, not when the end
                        // moves.
                        editListener.scheduleRefresh(false);
                    }
                    if (maxValue != rangeEnd) {
                        setEndTime(splitLabel, endTimeText, durationText, (int) maxValue);
                        rangeEnd = maxValue;
                    }
                }
            }
        });

        fadeIn.setOnClickListener(v -> onFadeInClick(fadeIn, v));
        ((TextView) rootView.findViewById(IdRes.Z0)).setOnClickListener(v -> onEffectClick(v));
        // One dialog instance is reused. Its result is sent to the start or the end depending on
        // the flag passed in showTimeSelectDialog.
        timeDialog = new TimeSelectDialog();
        timeDialog.setOnTimeSelectedListener((time, isStartTime) -> onTimeSelected(splitLabel, singleTimeText, durationText, endTimeText, seekBar, time, isStartTime));
    }

    /**
     * Wires the alpha panel: the seek bar, its value label, and the play toggle.
     */
    private void bindOpacityControls() {
        TextView currentTime = rootView.findViewById(IdRes.d1);
        SeekBar seekBar = rootView.findViewById(IdRes.c1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && overlay != null) {
                    // Progress 0 to 100 is mapped back to alpha; 40 becomes 0.4f.
                    overlay.setAlpha(progress * 1.0f / 100);
                    currentTime.setText(getString(StringRes.b) + " : " + progress);
                    Object current = overlayController.getCurrentItem();
                    // The player is asked to update only while it is playing this same overlay.
                    if (overlayController.isPlaying() && current == overlay) {
                        overlayController.updateVolume();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        TextView playBtn = rootView.findViewById(IdRes.b1);
        playBtn.setOnClickListener(v -> onFadeOutClick(playBtn, v));
        ((TextView) rootView.findViewById(IdRes.a1)).setOnClickListener(v -> onOpacityClick(v));
    }

    /**
     * Hides the toolbar and shows the speed group.
     */
    private void onSpeedClick(View view) {
        setPanelsHidden(true);
        speedGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the host activity to pick a video and passes 1001 to it unchanged.
     */
    private void onAddClick(View view) {
        if (getActivity() != null) {
            ((BaseCollageActivity) getActivity()).pickVideo(1001);
        }
    }

    /**
     * The cell index is saved before pickRecord so that getOverlayIndex can report which cell the
     * recording belongs to.
     */
    private void onSplitClick(View view) {
        if (getActivity() != null && overlay != null) {
            savedOverlayIndex = overlay.getCellIndex();
            ((BaseCollageActivity) getActivity()).pickRecord(false, null);
        }
    }

    private void onDeleteClick(View view) {
        if (getActivity() != null) {
            ((BaseCollageActivity) getActivity()).pickPhoto();
        }
    }

    private void onCopyClick(View view) {
        if (getActivity() != null) {
            ((BaseCollageActivity) getActivity()).pickGif();
        }
    }

    /**
     * Hides the toolbar and opens the start-time panel. Its buttons were wired in bindEditButtons.
     */
    private void onStartTimeClick(View view) {
        setPanelsHidden(true);
        startTimeGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Each action handler here and below runs only when the overlay has a source and an
     * ActionListener is set. Each one forwards the overlay to a different ActionListener method.
     */
    private void onFreezeClick(View view) {
        if (overlay != null && overlay.hasSource() && actionListener != null) {
            actionListener.onOverlayRefreshed(overlay);
        }
    }

    private void onMoveLeftClick(View view) {
        if (overlay != null && overlay.hasSource() && actionListener != null) {
            actionListener.onOverlayClicked(overlay);
        }
    }

    private void onMoveRightClick(View view) {
        if (overlay != null && overlay.hasSource() && actionListener != null) {
            actionListener.onOverlayCopied(overlay);
        }
    }

    private void onDuplicateOverlayClick(View view) {
        if (overlay != null && overlay.hasSource() && actionListener != null) {
            actionListener.refreshOverlay(overlay);
        }
    }

    private void onMirrorClick(View view) {
        if (overlay != null && overlay.hasSource() && actionListener != null) {
            actionListener.onOverlayEdited(overlay);
        }
    }

    private void onStartTimeTextClick(View view) {
        showTimeSelectDialog(true);
    }

    /**
     * Opens the scale panel and paints the button that matches the overlay's current scale.
     */
    private void onEndTimeClick(View view) {
        setPanelsHidden(true);
        endTimeGroup.setVisibility(View.VISIBLE);
        refreshLayerButtons();
    }

    /**
     * Unchecked events are ignored. Clearing the other row fires unchecked events there, so the
     * two rows do not loop.
     */
    private void onLeftLayerChecked(MaterialButtonToggleGroup otherToggle, MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            otherToggle.clearChecked();
            onLayerSelected(checkedId);
        }
    }

    private void onRightLayerChecked(MaterialButtonToggleGroup otherToggle, MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            otherToggle.clearChecked();
            onLayerSelected(checkedId);
        }
    }

    /**
     * Marks a move as pending. updatePanelVisibility then shows the range group, provided no other
     * panel branch matches first.
     */
    private void onRangeTabClick(View view) {
        pendingOverlayPick = true;
        updatePanelVisibility();
    }

    private void onEndTimeTextClick(View view) {
        showTimeSelectDialog(false);
    }

    /**
     * Moves the start back by 100 with a floor of 0, so 50 becomes 0. It does not update
     * rangeStart.
     */
    private void onStartMinusClick(TextView splitLabel, TextView singleTimeText, TextView durationText, RangeSeekBar seekBar, View view) {
        Overlay target = overlay;
        if (target != null) {
            int time = Math.max(target.getStartTime() - 100, 0);
            setStartTime(splitLabel, singleTimeText, durationText, time);
            editListener.scheduleRefresh(false);
            refreshRangeBar(seekBar);
        }
    }

    /**
     * Moves the start forward by 100 but keeps it at least 1000 below the end and not below 0.
     * With start 1900 and end 3000 the result is min(2000, 2000) = 2000. With end 800 the cap is
     * -200, so the start becomes 0.
     */
    private void onStartPlusClick(TextView splitLabel, TextView singleTimeText, TextView durationText, RangeSeekBar seekBar, View view) {
        Overlay target = overlay;
        if (target != null) {
            long tail = target.getEndTime() - 1000;
            int time = Math.max(Math.min((int) (target.getStartTime() + 100), (int) tail), 0);
            setStartTime(splitLabel, singleTimeText, durationText, time);
            editListener.scheduleRefresh(false);
            refreshRangeBar(seekBar);
        }
    }

    private void onEndMinusClick(TextView splitLabel, TextView endTimeText, TextView durationText, RangeSeekBar seekBar, View view) {
        Overlay target = overlay;
        if (target != null) {
            // End keeps at least 1000 after start, but the cap from getDurationMs() is applied
            // last and wins. With start 2000 and end 3050, max(2950, 3000) gives 3000.
            long head = target.getStartTime() + 1000;
            long cap = target.getDurationMs();
            int time = (int) Math.min(Math.max((target.getEndTime() - 100), head), cap);
            setEndTime(splitLabel, endTimeText, durationText, time);
            refreshRangeBar(seekBar);
        }
    }

    private void onEndPlusClick(TextView splitLabel, TextView endTimeText, TextView durationText, RangeSeekBar seekBar, View view) {
        Overlay target = overlay;
        if (target != null) {
            // Steps forward by 100 and never past getDurationMs(). There is no lower bound
            // here.
            int time = (int) Math.min((target.getEndTime() + 100), target.getDurationMs());
            setEndTime(splitLabel, endTimeText, durationText, time);
            refreshRangeBar(seekBar);
        }
    }

    /**
     * The view's tag carries the toggle state: null means stopped, so a tap plays the overlay, and
     * non-null means playing, so a tap stops the player. updateToggleState keeps the tag in step.
     */
    private void onFadeInClick(TextView fadeIn, View view) {
        if (overlay != null) {
            if (fadeIn.getTag() == null) {
                overlayController.play(overlay, true);
                updateToggleState(fadeIn, true);
            } else {
                overlayController.stop();
                updateToggleState(fadeIn, false);
            }
        }
    }

    /**
     * Opens the trim panel and fills its bar and labels from the overlay.
     */
    private void onEffectClick(View view) {
        setPanelsHidden(true);
        effectGroup.setVisibility(View.VISIBLE);
        refreshTimeTexts();
    }

    /**
     * Receives the dialog's result and applies it to one bound. The bar is then resynced because
     * the dialog bypasses it.
     */
    private void onTimeSelected(TextView splitLabel, TextView singleTimeText, TextView durationText, TextView endTimeText, RangeSeekBar seekBar, int time, boolean isStartTime) {
        if (isStartTime) {
            setStartTime(splitLabel, singleTimeText, durationText, time);
            editListener.scheduleRefresh(false);
        } else {
            setEndTime(splitLabel, endTimeText, durationText, time);
        }
        refreshRangeBar(seekBar);
    }

    /**
     * Play toggle of the alpha panel. It uses the same tag protocol as onFadeInClick.
     */
    private void onFadeOutClick(TextView playBtn, View view) {
        if (overlay != null) {
            if (playBtn.getTag() == null) {
                overlayController.play(overlay, true);
                updateToggleState(playBtn, true);
            } else {
                overlayController.stop();
                updateToggleState(playBtn, false);
            }
        }
    }

    /**
     * Opens the alpha panel and loads the overlay's current alpha into it.
     */
    private void onOpacityClick(View view) {
        setPanelsHidden(true);
        opacityGroup.setVisibility(View.VISIBLE);
        refreshOpacityPanel();
    }

    /**
     * Requires a non-null overlay and editListener; the callers check the overlay. The overlay is
     * updated before the seek and the notification so both see the new end. The position label is
     * cleared and the trimmed length is recomputed from the overlay.
     */
    private void setEndTime(TextView splitLabel, TextView endTimeText, TextView durationText, int time) {
        overlay.setEndTime(time);
        overlayController.seek(overlay, time);
        editListener.onStateChanged();
        splitLabel.setText("");
        endTimeText.setText(FormatUtils.formatTime(time));
        durationText.setText(FormatUtils.formatTime(overlay.getTrimLength()));
    }

    /**
     * Mirror of setEndTime for the start bound. It updates the overlay, seeks there, notifies the
     * listener and repaints the labels.
     */
    private void setStartTime(TextView splitLabel, TextView singleTimeText, TextView durationText, int time) {
        overlay.setStartTime(time);
        overlayController.seek(overlay, time);
        editListener.onStateChanged();
        splitLabel.setText("");
        singleTimeText.setText(FormatUtils.formatTime(time));
        durationText.setText(FormatUtils.formatTime(overlay.getTrimLength()));
    }

    /**
     * Shows the shared time dialog unless it is already added. It passes the overlay's position in
     * the activity list, which is -1 from indexOf if the overlay is absent, along with which bound
     * to edit.
     */
    private void showTimeSelectDialog(boolean isStartTime) {
        if (!timeDialog.isAdded()) {
            try {
                Bundle args = timeDialog.getArguments();
                if (args == null) {
                    args = new Bundle();
                    timeDialog.setArguments(args);
                }
                args.putInt("BUNDLE_OVERLAY_INDEX", ((BaseCollageActivity) getActivity()).getOverlayList().indexOf(overlay));
                args.putBoolean("BUNDLE_IS_START_TIME", isStartTime);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                timeDialog.show(fm, "timeSelectDialog");
                // Executes the pending show at once, so isAdded is already true if the label is
                // tapped a second time.
                fm.executePendingTransactions();
            } catch (Exception e) {
                // Any failure while showing the dialog is printed and reported to CrashReporter
                // instead of being thrown.
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Either switches to the overlay at index or, when a move is pending, asks the activity to
     * move the current overlay's cell to index and keeps editing the same overlay. The index must
     * be within the activity's list.
     */
    private void selectOverlayAt(int index) {
        if (getActivity() != null && overlay != null) {
            if (overlay.isVideo() && overlay.hasSource()) {
                // Schedules a refresh with true before leaving a video overlay that has a source.
                editListener.scheduleRefresh(true);
            }

            List<Overlay> overlays = ((BaseCollageActivity) getActivity()).getOverlayList();
            if (!overlays.isEmpty()) {
                Overlay nextOverlay = overlays.get(index);
                if (pendingOverlayPick) {
                    ((BaseCollageActivity) getActivity()).moveOverlay(overlay.getCellIndex(), index);
                    pendingOverlayPick = false;
                } else {
                    overlay = nextOverlay;
                }
                updatePanelVisibility();
            }
        }
    }

    /**
     * Always hides all six toolbar buttons first. With hide false it shows only the ids in
     * visibleIds, so an empty list leaves them all hidden.
     */
    private void setPanelsHidden(boolean hide) {
        for (int viewId : panelIds) {
            rootView.findViewById(viewId).setVisibility(View.GONE);
        }
        if (!hide) {
            for (int viewId : (List<Integer>) visibleIds) {
                rootView.findViewById(viewId).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Entry point for overlay changes. With storeOnly it only writes the cell index into the
     * arguments for onCreate to read later, creating the Bundle if needed. Otherwise it selects
     * the overlay right away.
     */
    public static void onOverlayChanged(CollagePartFragment fragment, Overlay overlay, List overlays, boolean storeOnly) {
        Logger.debug("FragmentCollagePart", "overlayIndex:" + overlay.getCellIndex());
        if (storeOnly) {
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
                fragment.setArguments(args);
            }
            args.putInt("BUNDLE_OVERLAY_INDEX", overlay.getCellIndex());
            return;
        }
        fragment.selectOverlayAt(overlay.getCellIndex());
    }

    /**
     * Switches a play toggle's icon, text and tag. A tag of true marks the playing state that the
     * click handlers test.
     */
    private void updateToggleState(TextView view, boolean playing) {
        if (view != null && getContext() != null) {
            int iconId;
            if (playing) {
                iconId = DrawableRes.f;
                view.setText(StringRes.d);
                view.setTag(true);
            } else {
                iconId = DrawableRes.d;
                view.setText(StringRes.c);
                view.setTag(null);
            }

            Drawable drawable = getContext().getResources().getDrawable(iconId);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
            // size is set here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Highlights the button for the overlay's scale and sets the title and the scaled length. An
     * out-of-range scale such as 7 is reset to 0 and written back to the overlay before it is used
     * as an array index.
     */
    private void refreshLayerButtons() {
        if (overlay == null || layerTitle == null || layerValue == null) {
            return;
        }
        int scale = overlay.getScale();
        if (scale < 0 || scale > 5) {
            overlay.setScale(0);
            scale = 0;
        }

        for (MaterialButton button : layerButtons) {
            button.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            button.setTextColor(Color.WHITE);
            button.setStrokeColor(ColorStateList.valueOf(Color.WHITE));
        }

        MaterialButton selectedButton = layerButtons[scale];
        selectedButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        selectedButton.setTextColor(Color.BLACK);
        selectedButton.setStrokeColor(ColorStateList.valueOf(Color.WHITE));

        // Scales 0 and 1 have fixed titles. Scales 2 to 5 use a format string with the number
        // filled in.
        if (scale == 0) {
            layerTitle.setText(StringRes.f);
        } else if (scale == 1) {
            layerTitle.setText(StringRes.g);
        } else {
            layerTitle.setText(getString(StringRes.h, scale));
        }
        layerValue.setText(FormatUtils.formatTime(overlay.getScaledLength()));
    }

    /**
     * Finds the checked button's index in layerButtons and stores it as the scale. If no button
     * matches the id, the scale is unchanged but the panel is still repainted.
     */
    private void onLayerSelected(int buttonId) {
        Overlay target = overlay;
        if (target != null) {
            for (int i = 0; i < layerButtons.length; i++) {
                if (layerButtons[i].getId() == buttonId) {
                    target.setScale(i);
                    break;
                }
            }
            refreshLayerButtons();
            if (editListener != null) {
                editListener.onStateChanged();
            }
        }
    }

    /**
     * Resyncs the range bar from the overlay through CollageUtils. It is skipped until the view
     * and the overlay exist.
     */
    private void refreshRangeBar(RangeSeekBar seekBar) {
        if (rootView != null && overlay != null) {
            CollageUtils.applyReversePart(seekBar, overlay);
        }
    }

    /**
     * Repaints the trim panel from the overlay: the bar, the play toggle, the trimmed length, both
     * bound labels, and an empty position label.
     */
    private void refreshTimeTexts() {
        if (overlay != null) {
            RangeSeekBar seekBar = rootView.findViewById(IdRes.m0);
            refreshRangeBar(seekBar);
            TextView fadeIn = rootView.findViewById(IdRes.O0);
            boolean isPlaying = overlayController.getCurrentItem() == overlay;
            updateToggleState(fadeIn, isPlaying);
            TextView durationText = rootView.findViewById(IdRes.Y0);
            durationText.setText(FormatUtils.formatTime(overlay.getTrimLength()));
            TextView singleTimeText = rootView.findViewById(IdRes.W0);
            TextView endTimeText = rootView.findViewById(IdRes.J0);
            TextView splitLabel = rootView.findViewById(IdRes.P0);
            singleTimeText.setText(FormatUtils.formatTime(overlay.getStartTime()));
            endTimeText.setText(FormatUtils.formatTime(overlay.getEndTime()));
            splitLabel.setText("");
        }
    }

    /**
     * Cell index saved by the last split tap. It is 0 if the split button was never used.
     */
    public int getOverlayIndex() {
        return savedOverlayIndex;
    }

    /**
     * Closes the first visible panel in this order: speed, alpha, range, trim, start time, end
     * time. It returns true when a panel was closed. An open speed group is left open, with false
     * returned, while the overlay has no source, because the else-if chain stops at that branch.
     */
    @Override
    public boolean isReady() {
        if (speedGroup != null && speedGroup.getVisibility() == View.VISIBLE) {
            if (overlay != null && overlay.hasSource()) {
                setPanelsHidden(false);
                speedGroup.setVisibility(View.GONE);
                return true;
            }
        } else if (opacityGroup != null && opacityGroup.getVisibility() == View.VISIBLE) {
            // Closing the alpha panel or the trim panel stops preview playback.
            overlayController.stop();
            setPanelsHidden(false);
            opacityGroup.setVisibility(View.GONE);
            return true;
        } else if (rangeGroup != null && rangeGroup.getVisibility() == View.VISIBLE) {
            setPanelsHidden(false);
            rangeGroup.setVisibility(View.GONE);
            // Backing out of the range panel cancels the pending move.
            pendingOverlayPick = false;
            return true;
        } else if (effectGroup != null && effectGroup.getVisibility() == View.VISIBLE) {
            overlayController.stop();
            setPanelsHidden(false);
            effectGroup.setVisibility(View.GONE);
            return true;
        } else if (startTimeGroup != null && startTimeGroup.getVisibility() == View.VISIBLE) {
            setPanelsHidden(false);
            startTimeGroup.setVisibility(View.GONE);
            return true;
        } else if (endTimeGroup != null && endTimeGroup.getVisibility() == View.VISIBLE) {
            setPanelsHidden(false);
            endTimeGroup.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Requires arguments holding the index, because getArguments() is dereferenced directly, and a
     * BaseCollageActivity host. A missing key reads as 0, and an index past the end leaves overlay
     * null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int index = getArguments().getInt("BUNDLE_OVERLAY_INDEX");
        List<Overlay> overlays = ((BaseCollageActivity) getActivity()).getOverlayList();
        if (index < overlays.size()) {
            overlay = overlays.get(index);
        }
        overlayController = ((BaseCollageActivity) getActivity()).getPreviewHelper();
        pendingOverlayPick = false;
        visibleIds.clear();
    }

    /**
     * The groups and rootView must be assigned before the bind methods run, since those look up
     * views through rootView. The panel choice is made only after all listeners are wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutIds.f, container, false);

        rangeGroup = view.findViewById(IdRes.C0);
        speedGroup = view.findViewById(IdRes.s);
        opacityGroup = view.findViewById(IdRes.b0);
        effectGroup = view.findViewById(IdRes.a0);
        startTimeGroup = view.findViewById(IdRes.Y);
        endTimeGroup = view.findViewById(IdRes.Z);
        rootView = view;

        bindBasicButtons();
        bindRangeButton();
        bindOpacityControls();
        bindRangeSeekBar();
        bindEditButtons();
        bindLayerButtons();

        updatePanelVisibility();
        overlayController.setListener(new PlayerManager.OverlayCallback() {
            @Override
            public void onItemChanged(Object object, boolean playing) {
                if (opacityGroup != null && opacityGroup.getVisibility() == View.VISIBLE) {
                    TextView playBtn = rootView.findViewById(IdRes.b1);
                    updateToggleState(playBtn, playing && overlay == object);
                } else if (effectGroup != null && effectGroup.getVisibility() == View.VISIBLE) {
                    TextView fadeIn = rootView.findViewById(IdRes.O0);
                    updateToggleState(fadeIn, playing && overlay == object);
                }
            }

            @Override
            public void onPositionChanged(Object object, long time) {
                if (effectGroup != null && effectGroup.getVisibility() == View.VISIBLE && overlay == overlayController.getCurrentItem()) {
                    TextView splitLabel = rootView.findViewById(IdRes.P0);
                    splitLabel.setText(FormatUtils.formatTime((int) time));
                }
            }
        });
        return view;
    }

    /**
     * Drops the player reference. onDestroyView runs before this and has already used it to remove
     * the listener.
     */
    @Override
    public void onDestroy() {
        overlayController = null;
        super.onDestroy();
    }

    /**
     * Clears the group references so the guarded methods stop once the view is gone, and
     * unregisters the player callback, which refers to this view.
     */
    @Override
    public void onDestroyView() {
        rangeGroup = null;
        speedGroup = null;
        opacityGroup = null;
        effectGroup = null;
        startTimeGroup = null;
        endTimeGroup = null;
        overlayController.setListener(null);
        super.onDestroyView();
    }

    /**
     * Target for the action buttons. If it is not set, those buttons do nothing.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Must be set before the trim controls are used, because the steppers, the dialog result and
     * setStartTime/setEndTime call it without a null check.
     */
    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }
}
