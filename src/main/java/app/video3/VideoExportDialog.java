/*
 * Shows the export options dialog: resolution and quality buttons filled from string arrays, a
 * file size estimate, and upsell views for free users. onCreateDialog reads the video length,
 * aspect ratio and frame rate from the arguments and loads the label and value arrays. It then
 * binds the views, restores saved choices and refreshes the UI, in that order. Clicks change
 * selectedResolution or selectedQuality through selectResolution or selectQuality; for pro values
 * without premium these open the purchase sheet instead, and every accepted change runs refreshUi.
 * Export writes both choices to the preference keys the host activity supplies, then calls its
 * startExport.
 */
package app.video3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.audio.VideoUtils;
import app.base.ClassRegistry;
import app.base.Prefs;
import app.media3.VideoQuality;
import app.ui2.ArrayIds;
import app.ui2.ColorIds;
import app.ui2.LayoutIds;
import app.ui2.StringIds2;
import app.ui2.ViewIds;
import app.ui2.ViewIds2;

import logging.Logger;

import dialogs.AlertBuilder;

import host.BaseVideoUIActivity;

import java.util.Arrays;
import java.util.List;

import premium.PremiumManager;

public class VideoExportDialog extends DialogFragment {

    private static final String TAG = "VideoExportDialog";

    /**
     * Labels and values are parallel by index: button i shows labels[i] and selects values[i].
     */
    private String[] resolutionLabels, qualityLabels;
    private String[] qualityValues, resolutionValues;

    /**
     * Chooses the background drawable in setButtonState.
     */
    public enum ButtonState {
        NORMAL,
        SELECTED
    }

    /**
     * Defaults used when no valid value is stored; restoreSelections also falls back to them.
     */
    private String selectedResolution = "1080";
    private String selectedQuality = "BALANCED";
    /**
     * Read in onCreateDialog, refreshed in onResume and set after a successful purchase.
     */
    private boolean isPremium;
    private double framerate;
    private int videoLength;
    private float resolutionRatio;
    private Button[] resolutionButtons;
    private Button[] qualityButtons;
    private TextView summaryText, bitrateText, durationText;
    private TextView proNoteText, qualityNoteText;
    private ImageView lockIcon;
    private View upgradeContainer;


    /**
     * Values that need premium; the resolution entries are compared with resolutionValues strings,
     * the quality entries with enum names.
     */
    private final List proResolutions = Arrays.asList("2k", "4k");
    private final List proQualities = Arrays.asList(VideoQuality.HIGH.name(), VideoQuality.PRO.name());

    private void bindViews(View dialog) {

        // Each group has exactly four buttons. The loops here and in updateButtonStates index
        // these arrays by array position, so there may be at most four resolution entries and
        // there must be at least four quality labels and values.
        resolutionButtons = new Button[]{dialog.findViewById(ViewIds2.RESOLUTION_BUTTON_1), dialog.findViewById(ViewIds2.RESOLUTION_BUTTON_2)
                , dialog.findViewById(ViewIds2.RESOLUTION_BUTTON_3), dialog.findViewById(ViewIds2.RESOLUTION_BUTTON_4)};
        Button btn = resolutionButtons[3];
        qualityButtons = new Button[]{dialog.findViewById(ViewIds2.QUALITY_BUTTON_1), dialog.findViewById(ViewIds2.QUALITY_BUTTON_2),
                dialog.findViewById(ViewIds2.QUALITY_BUTTON_3), dialog.findViewById(ViewIds2.QUALITY_BUTTON_4)};
        summaryText = dialog.findViewById(ViewIds2.SUMMARY_TEXT);
        lockIcon = dialog.findViewById(ViewIds2.LOCK_ICON);
        upgradeContainer = dialog.findViewById(ViewIds2.UPGRADE_CONTAINER);
        proNoteText = dialog.findViewById(ViewIds2.PRO_NOTE_TEXT);
        qualityNoteText = dialog.findViewById(ViewIds2.QUALITY_NOTE_TEXT);
        durationText = dialog.findViewById(ViewIds2.DURATION_TEXT);
        bitrateText = dialog.findViewById(ViewIds2.BITRATE_TEXT);

        // Set up resolution click listeners
        for (int i = 0; i < resolutionLabels.length; i++) {
            final int index = i;
            resolutionButtons[i].setText(resolutionLabels[i]);
            resolutionButtons[i].setOnClickListener(v -> onResolutionClicked(index, v));
        }
        // With fewer than four resolutions, the fourth button and the quality note are hidden and
        // disabled; updateButtonStates checks isEnabled, so the note stays hidden afterwards.
        if (resolutionLabels.length < resolutionButtons.length) {
            btn.setVisibility(View.INVISIBLE);
            qualityNoteText.setVisibility(View.INVISIBLE);
            btn.setEnabled(false);
            qualityNoteText.setEnabled(false);
        }

        // Set up quality click listeners
        for (int i = 0; i < qualityButtons.length; i++) {
            final int index = i;
            qualityButtons[i].setText(qualityLabels[i]);
            qualityButtons[i].setOnClickListener(v -> onQualityClicked(index, v));
        }

        // Set up upgrade listeners
        lockIcon.setOnClickListener(v -> onUpgradeClicked(v));
        upgradeContainer.setOnClickListener(v -> onHighQualityClicked(v));
    }

    private void onResolutionClicked(int index, View v) {
        selectResolution(resolutionValues[index]);
    }

    private void onQualityClicked(int index, View v) {
        selectQuality(qualityValues[index]);
    }

    private void onUpgradeClicked(View view) {
        launchPurchase();
    }

    private void onHighQualityClicked(View view) {
        openProFeature();
    }


    /**
     * Selections are written before startExport runs; the cast requires the dialog to be hosted by
     * a BaseVideoUIActivity.
     */
    private void onPositiveClicked(DialogInterface dialog, int which) {
        saveSelections();

        // Call host activity's startExport method
        BaseVideoUIActivity activity = (BaseVideoUIActivity) getActivity();
        activity.startExport();
    }

    /**
     * A false result changes nothing. Even after success the tapped pro value is not selected,
     * because the select methods returned before storing it, so the user must tap it again.
     */
    private void onPurchaseFinished(boolean success) {
        Logger.debug(TAG, "Purchase finished: " + success);
        if (success) {
            isPremium = true;
            refreshUi();
        }
    }

    private void saveSelections() {
        String sizePrefKey = ((BaseVideoUIActivity) getActivity()).getSizePrefKey();
        Prefs.peekInstance().setString(sizePrefKey, selectedResolution);

        String qualityPrefKey = ((BaseVideoUIActivity) getActivity()).getQualityPrefKey();
        Prefs.peekInstance().setString(qualityPrefKey, selectedQuality);

        Logger.debug(TAG, "Saved selections - Resolution: " + selectedResolution + ", Quality: " + selectedQuality);
    }

    /**
     * For a non-premium user a pro quality opens the purchase sheet and leaves the selection
     * unchanged.
     */
    private void selectQuality(String quality) {
        if (!isPremium && proQualities.contains(quality)) {
            launchPurchase();
            return;
        }

        selectedQuality = quality;
        refreshUi();
    }

    private void selectResolution(String resolution) {
        if (!isPremium && proResolutions.contains(resolution)) {
            launchPurchase();
            return;
        }

        selectedResolution = resolution;
        refreshUi();
    }

    /**
     * A stored value falls back to the default when it needs premium the user lacks, or when it is
     * absent from the currently loaded value array. Example: a stored "4k" for a free user gives
     * "1080".
     */
    private void restoreSelections() {
        // Restore resolution
        String sizePrefKey = ((BaseVideoUIActivity) getActivity()).getSizePrefKey();
        String storedResolution = Prefs.peekInstance().getString(sizePrefKey, "1080");

        // Reset if trying to use pro feature as free user
        if (!isPremium && proResolutions.contains(storedResolution)) {
            selectedResolution = "1080";
        } else if (Arrays.stream(resolutionValues).noneMatch(r -> r.equals(storedResolution))) {
            selectedResolution = "1080";
        } else {
            selectedResolution = storedResolution;
        }

        // Same for quality
        String qualityPrefKey = ((BaseVideoUIActivity) getActivity()).getQualityPrefKey();
        String storedQuality = Prefs.peekInstance().getString(qualityPrefKey, "BALANCED");
        if (!isPremium && proQualities.contains(storedQuality)) {
            selectedQuality = "BALANCED";
        } else if (Arrays.stream(qualityValues).noneMatch(r -> r.equals(storedQuality))) {
            selectedQuality = "BALANCED";
        } else {
            selectedQuality = storedQuality;
        }

        Logger.debug(TAG, " Initial selections - Resolution: " + selectedResolution + ", Quality: " + selectedQuality);
    }

    /**
     * The purchase result comes back through onPurchaseFinished.
     */
    private void launchPurchase() {
        BaseVideoUIActivity activity = (BaseVideoUIActivity) getActivity();
        String premiumTitle = getString(StringIds2.PREMIUM_TITLE);
        String purchaseSlot = "VideoEditor-Export";
        activity.showPurchaseSheet(purchaseSlot, premiumTitle, result -> onPurchaseFinished(result));
    }

    private void openProFeature() {
        String slot = "ExportHighQuality";
        ((BaseVideoUIActivity) getActivity()).showGifLoading(slot);
    }

    /**
     * Each button is reset to NORMAL, then the one whose value equals the selection becomes
     * SELECTED; if no value matches, none is highlighted. Premium users get all upsell and note
     * views hidden.
     */
    private void updateButtonStates() {
        Logger.debug(TAG, " Updating button states - Resolution: " + selectedResolution + ", Quality: " + selectedQuality);

        // Reset all buttons
        for (int i = 0; i < resolutionValues.length; i++) {
            setButtonState(resolutionButtons[i], ButtonState.NORMAL);
            // Set selected if matches
            if (resolutionValues[i].equals(selectedResolution)) {
                setButtonState(resolutionButtons[i], ButtonState.SELECTED);
            }
        }
        for (int i = 0; i < qualityButtons.length; i++) {
            setButtonState(qualityButtons[i], ButtonState.NORMAL);
            if (qualityValues[i].equals(selectedQuality)) {
                setButtonState(qualityButtons[i], ButtonState.SELECTED);
            }
        }

        // Update premium UI elements
        if (isPremium) {
            upgradeContainer.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
            proNoteText.setVisibility(View.GONE);
            qualityNoteText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            bitrateText.setVisibility(View.GONE);
            return;
        }

        upgradeContainer.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.VISIBLE);
        proNoteText.setVisibility(View.VISIBLE);
        if (qualityNoteText.isEnabled())
            qualityNoteText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        bitrateText.setVisibility(View.VISIBLE);
    }

    /**
     * estimateFileSize returns display text, which is inserted into the summary format string.
     */
    private void updateSummary() {
        String sizeText = VideoUtils.estimateFileSize(
                selectedResolution,
                selectedQuality,
                resolutionRatio,
                framerate,
                videoLength
        );
        String summary = getString(StringIds2.SUMMARY_FORMAT, sizeText);
        summaryText.setText(summary);
    }

    private void refreshUi() {
        updateButtonStates();
        updateSummary();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();
        AlertBuilder builder = new AlertBuilder(ctx, ColorIds.DIALOG_THEME);
        isPremium = PremiumManager.isPremium();

        // getArguments must be non-null; a missing key reads as 0.
        videoLength = getArguments().getInt("BUNDLE_VIDEO_LENGTH");
        resolutionRatio = getArguments().getFloat("BUNDLE_VIDEO_RESO_RATIO");
        framerate = getArguments().getDouble("BUNDLE_VIDEO_FRAMERATE");

        View view = getActivity().getLayoutInflater().inflate(LayoutIds.VIDEO_EXPORT_DIALOG, null);
        // Exact class comparison, so a subclass of the collage activity class counts as not
        // collage.
        boolean isCollage = getActivity().getClass() == ClassRegistry.collageVideoActivityClass;
        Logger.debug(TAG, "isVideoCollage:" + isCollage);
        int baseArrayRes = isCollage ? ArrayIds.COLLAGE_RESOLUTION_VALUES : ArrayIds.RESOLUTION_VALUES;
        int displayArrayRes = isCollage ? ArrayIds.COLLAGE_RESOLUTION_LABELS : ArrayIds.RESOLUTION_LABELS;
        resolutionLabels = getContext().getResources().getStringArray(displayArrayRes);
        resolutionValues = getContext().getResources().getStringArray(baseArrayRes);
        qualityLabels = getContext().getResources().getStringArray(ArrayIds.QUALITY_LABELS);
        qualityValues = getContext().getResources().getStringArray(ArrayIds.QUALITY_VALUES);

        // bindViews needs the label arrays loaded above, and refreshUi needs both the bound views
        // and the restored selections.
        bindViews(view);
        restoreSelections();
        refreshUi();

        builder.setView(view)
                .setTitle("")
                .setPositiveButton(StringIds2.EXPORT, (dialog, which) -> onPositiveClicked(dialog, which))
                .setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the premium status each time the dialog resumes; only a premium result triggers
        // a refresh.
        if (getDialog() != null && getActivity() != null && !isDetached()) {
            isPremium = PremiumManager.isPremium();
            Logger.debug(TAG, "onResume - isPremium: " + isPremium);

            if (isPremium) {
                refreshUi();
            }

        }
    }

    /**
     * Clears any background tint so the drawable shows in its own colors, then sets the drawable
     * for the state.
     */
    public void setButtonState(Button button, ButtonState state) {
        Context context = getContext();
        button.setBackgroundTintList(null);
        button.setBackgroundTintMode(null);
        switch (state) {
            case NORMAL:
                button.setBackground(ContextCompat.getDrawable(context, ViewIds.ICON_THREE));
                break;
            case SELECTED:
                button.setBackground(ContextCompat.getDrawable(context, ViewIds.ICON_FOUR));
                break;
        }
    }
}
