/*
 * Hosts a collage video editor on top of BaseVideoUIActivity, and subclasses supply only the
 * template type. Media, music and background picks go out through dispatchActivityResult with
 * numeric request codes and come back through onActivityResultDone, which feeds them into
 * collageView, audioInfo or audioOverlay. Toolbar buttons in onBtnClick open the side fragments,
 * and the listener callbacks rotate, flip, reset or reorder cells, then re-render and refresh
 * previewHelper. setDraftParams packs editor state into a TextStyleOptions, restoreDraftIfNeeded
 * reads it back, and canSaveDraft may first turn a photo into a clip before the save resumes.
 * onCreate, initFragments and initViews create the helpers, fragments and overlayPanel that most
 * other methods dereference without null checks.
 */
package app.collage2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.audio.PhotoToVideoConverter;
import app.audio3.AudioPlayer;
import app.background.BlurBackground;
import app.base.ClassRegistry;
import app.base.Prefs;
import app.collage.DraftUtils;
import app.audio.AudioUtils;
import app.collage.MusicPicker;
import app.collage3.BackgroundFragment;
import app.collage3.CollageAudioFragment;
import app.collage3.CollageMusicFragment;
import app.collage3.CollagePartFragment;
import app.collage3.LayoutSelectFragment;
import app.collage3.MainFragment;
import app.collage3.PreviewFragment;
import app.collage3.SelectableListFragment;
import app.collage3.SettingsFragment;
import app.editor.IdRes;
import app.editor.LayoutIds;
import app.editor.StringRes;
import app.fuzzy.CellSplitView;
import app.gl.ImageTransformBase;
import app.layout.ThumbnailArranger;
import app.media2.FormatUtils;
import app.media2.PackageUtils;
import app.media2.PermissionHelper;
import app.media3.AudioTrackInfo;
import app.overlay4.Overlay;
import app.overlay4.TrimmedVideoOverlay;
import app.resolution.ResolutionItem;
import app.text.TextStyleOptions;
import audio.mixer.PcmFileSegment;
import cc.Alignment;
import collage.CollageView;
import collage.base.BaseEditorGLSurfaceView;
import collage.base.BaseEditorView;
import collage2.CollageEditorView;
import crashlog.CrashReporter;
import crop.CropState;
import dialog.MessageDialog;
import host.BaseVideoUIActivity;
import logging.Logger;
import media.MediaItem;
import model.CollageImageModel;
import player.AudioPlayerManager;
import app.collage.CollageRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for collage editors: a subclass provides getTemplateType and must assign
 * collageView before addVideoView runs, because that method and most others cast or call it
 * directly.
 */
public abstract class BaseCollageActivity extends BaseVideoUIActivity
        implements EditListener, ActionListener, PreviewFragment.PreviewHost {
    private static final String TAG = "BaseCollageActivity";

    /**
     * Main-thread handler and the last posted refresh task, used only by scheduleRefresh to
     * debounce collage clears.
     */
    private Handler uiHandler;
    private Runnable pendingRefresh;

    /**
     * Template index and collage type come from the launch intent (defaults 0 and 1). partUris is
     * sized from the part count in setDefaultOperation and handed to collageView.addImages.
     */
    protected int templateIndex;
    protected int collageType;
    protected Uri[] partUris;
    /**
     * Border width set aside by prepareDraftFile while the border is drawn at zero, and put back
     * by onPreviewFrame.
     */
    private float savedBorderWidth;

    /**
     * Snapshot of collageView.getImages(), refreshed by canSaveDraft and by setDraftParams in
     * every mode except 1, which reuses the last snapshot.
     */
    private ArrayList overlayList;

    protected CollageView collageView;

    protected CollageAudioFragment layoutFragment;

    private CollagePartFragment overlayFragment2;
    protected SelectableListFragment stickerFragment2;
    private CollageMusicFragment musicFragment;
    private BackgroundFragment audioFragment;
    private LayoutSelectFragment timingFragment;
    private SettingsFragment filterFragment;
    private PreviewFragment previewFragment;

    /**
     * Selected music track. It is created in initFragments and replaced by onMusicAdded or a
     * restored draft; getMusicDurationMs, clearAudio and setDraftParams read it without a null
     * check.
     */
    private AudioTrackInfo audioInfo;

    protected AudioPlayerManager previewHelper;
    /**
     * Passed to the preview as its options and released in onDestroy.
     */
    private AudioPlayer durationCache;

    /**
     * Photo or indexed background for the collage. Null means no background object, and the plain
     * color chosen in audioFragment is used instead.
     */
    private BlurBackground audioOverlay;

    private View toolbarView;

    /**
     * Thumbnail panel over previewContainer, created in initViews, so anything that touches it
     * must run after views are initialised.
     */
    private ThumbnailArranger overlayPanel;

    protected abstract int getTemplateType();

    /**
     * Returns true only when at least one cell is filled and the view reports at least one slot.
     * With cells but no slots, it starts a photo-to-video conversion and returns false, and the
     * save is re-entered later from applyClip.
     */
    @Override
    protected boolean canSaveDraft() {
        overlayList = (ArrayList) collageView.getImages();

        int empty = collageView.getNumOfEmpty();

        // Example: four cells with four empty gives a dialog and no save. Four cells with one
        // empty goes on to the slot check.
        if (empty == overlayList.size()) {
            MessageDialog dlg = new MessageDialog(
                    this, getString(StringRes.dialog_title),
                    getString(StringRes.no_media),
                    getString(android.R.string.ok));
            dlg.show();
            return false;
        }

        int numOfSlots = collageView.getSlotCount();
        if (numOfSlots == 0) {
            // no video in the collage: turn the first photo into a clip first
            CropState sticker = (CropState) overlayList.get(0);
            int index = 0;
            while (sticker.getSourceUri() == null) {
                sticker = (CropState) overlayList.get(index);
                index++;
            }

            CollageImageModel photo = new CollageImageModel();
            photo.uri = sticker.getSourceUri();
            photo.mediaType = 0;
            // Clip length in whole seconds follows the music, floored at 3. Music of 10,500 ms
            // gives 10, and with no music the 0 is raised to 3.
            int duration = Math.max((int) (getMusicDurationMs() / 1000), 3);
            // The id is the absolute hash of the duration text joined with the URI string, so the
            // same photo at a different length gets a different id.
            photo.id = Math.abs((duration + photo.uri.toString()).hashCode());

            // onBusyStarted here pairs with onBusyFinished at the start of applyClip, which runs once
            // conversion reports back.
            onBusyStarted();
            CropState clip = sticker;
            // The completion callback is moved onto the UI thread because applyClip shows dialogs
            // and edits the cell.
            PhotoToVideoConverter.convertPhotoToVideoAsync(photo, duration,
                    () -> runOnUiThread(
                            () -> applyClip(photo, clip, duration)));

            return false;
        }

        return true;
    }

    /**
     * Runs on the UI thread after conversion and ends the busy state started in canSaveDraft. A
     * mediaType still at 0 is treated as a failed conversion.
     */
    private void applyClip(CollageImageModel photo, CropState sticker, int duration) {
        onBusyFinished();

        if (photo.mediaType == 0) {
            MessageDialog dlg = new MessageDialog(
                    this, getString(StringRes.dialog_title),
                    getString(StringRes.convert_failed),
                    getString(android.R.string.ok));
            dlg.show();
            return;
        }
        // Points the cell at the converted video. The length in milliseconds goes into
        // setOutputHeight, so 5 s becomes 5000. onSaveClicked(true) then restarts the save with
        // the updated cell.
        sticker.setSourceUri(photo.uri);
        sticker.setMirrored(true);
        sticker.setOutputWidth(0);
        sticker.setOutputHeight(duration * 1000);
        onSaveClicked(true);
    }

    /**
     * Lays the thumbnail panel over the editor's visible rectangle, using the view's pixel size
     * and the preview's x offset. collageView must also be a BaseEditorView for the cast.
     */
    private void updateViewPort() {
        RectF visibleRect = ((BaseEditorView) collageView).getViewPort();
        overlayPanel.arrange(visibleRect,
                collageView.getWidth(), collageView.getHeight(),
                previewX);
    }

    /**
     * Handles music picked for request codes 101 and 105. Only an OK result with data proceeds,
     * and any exception from reading the track is caught, logged and shown as a toast.
     */
    private void handleAudioResult(int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            try {
                Uri audioPath = data.getData();
                Logger.log(TAG, "audio path:" + audioPath);
                if (audioPath != null) {
                    onMusicAdded(audioPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PackageUtils.showCenteredToast(this, "The music you add is not valid.");
                logError(e);
            }
        } else {
            Logger.log(TAG, "data is null.");
        }
    }

    private void hideOverlayPanel() {
        overlayPanel.hide();
    }

    /**
     * Delayed task posted by scheduleRefresh.
     */
    private void refreshCollage() {
        collageView.clearImages();
    }

    /**
     * Shows the computed video length, in milliseconds, as the formatted toolbar title.
     */
    private void updateDurationText() {
        int durationMs = getVideoLength();
        String durationText = FormatUtils.formatTime(durationMs);
        toolbarTitle.setText(durationText);
    }

    public float getBorderRadius() {
        return collageView.getBorderRadius();
    }

    public float getBorderWidth() {
        return collageView.getBorderWidth();
    }

    public BlurBackground getAudioOverlay() {
        return audioOverlay;
    }

    /**
     * Posts the viewport update to the UI thread so segment callbacks can ask for it from any
     * thread.
     */
    private void updateOverlayViewPort() {
        runOnUiThread(this::updateViewPort);
    }

    @Override
    public List getStickerOverlays() {
        return collageView.getStickerOverlays();
    }

    @Override
    public List getOverlays() {
        return collageView.getTextOverlays();
    }

    /**
     * Returns a new list holding the view's overlays. It is empty when there is no view or no
     * overlay list, and every element is cast to Overlay.
     */
    public List getOverlayList() {
        List overlays = new ArrayList();
        if (collageView == null) {
            return overlays;
        }

        List collageOverlays = collageView.getOverlays();
        if (collageOverlays == null) {
            return overlays;
        }

        for (Object obj : collageOverlays) {
            Overlay it2 = (Overlay) obj;
            overlays.add(it2);
        }

        return overlays;
    }

    /**
     * Keeps only video overlays, and with audioOnly only those that also have audio. Example: a
     * photo, a silent video and a video with sound give 2 entries for false and 1 for true.
     */
    public List getFilteredOverlays(boolean audioOnly) {
        List overlays = new ArrayList();
        if (collageView == null) {
            return overlays;
        }

        List collageOverlays = collageView.getOverlays();
        if (collageOverlays == null) {
            return overlays;
        }
        for (Object obj : collageOverlays) {
            Overlay it2 = (Overlay) obj;
            if (it2.isVideo()) {
                if (audioOnly) {
                    if (it2.hasAudio()) {
                        overlays.add(it2);
                    }
                } else {
                    overlays.add(it2);
                }
            }
        }

        return overlays;
    }

    /**
     * Callback mapped to a left rotation. A null overlay or a missing view leaves the overlay
     * untouched.
     */
    @Override
    public void refreshOverlay(Overlay overlay) {
        if (overlay == null) {
            return;
        }

        if (collageView != null) {
            overlay.rotateLeft();
            collageView.requestRender();
        }
    }

    /**
     * Callback mapped to a horizontal flip, then a re-render.
     */
    @Override
    public void onOverlayRefreshed(Overlay overlay) {
        if (overlay == null || collageView == null) {
            return;
        }

        overlay.flipHorizontal();
        collageView.requestRender();
    }

    @Override
    protected void onActivityResultDone(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 sets the background photo, 101 and 105 load music, 1001 to 1003 add
        // one item to a cell, 1004 replaces cells with a multi-pick, 1006 adds a recording, and
        // any other code goes to the superclass.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList images = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
            // The background pick must return exactly one model. Anything else shows a toast and
            // keeps the current background.
            if (images == null || images.size() != 1) {
                PackageUtils.showCenteredToast(this, "Error: Uri is empty, Please email us to fix it");
                return;
            }

            CollageImageModel picked = (CollageImageModel) images.get(0);
            // Only the field changes here. The view receives the new background when
            // onRecordingChanged next passes audioOverlay to setImageOperation.
            audioOverlay = new BlurBackground(picked.uri);
        } else if (requestCode == 101 || requestCode == 105) {
            handleAudioResult(resultCode, data);
        } else if (requestCode != 1006) {
            switch (requestCode) {
                case 1001:
                case 1002:
                case 1003:
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    ArrayList imagesx = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");

                    if (imagesx != null && imagesx.size() == 1 && collageView != null) {
                        CollageImageModel model = (CollageImageModel) imagesx.get(0);
                        // A mediaType of 1 turns on the boolean argument of addImage. When the
                        // result is missing or has more than one item, the case breaks and nothing
                        // is added.
                        collageView.addImage(model.uri, model.mediaType == 1);
                        return;
                    }
                    break;
                case 1004:
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    ArrayList uris = data.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
                    if (uris != null && collageView != null) {
                        // The whole picked list replaces the cells. A null list or a missing view
                        // breaks out with no change.
                        collageView.setImages(uris);
                        return;
                    }
                    break;
                default:
                    super.onActivityResultDone(requestCode, resultCode, data);
                    return;
            }
        } else {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            Uri acapellaUri = data.getData();
            if (acapellaUri != null && collageView != null) {
                // Drops any decoded PCM kept for this recording's URI before the clip is added as
                // a video cell.
                PcmFileSegment.deleteDecodedPcm(acapellaUri);
                // The clip goes to the part whose Record button was pressed.
                if (collageView instanceof CollageEditorView) {
                    ((CollageEditorView) collageView).setCurIndex(overlayFragment2.getOverlayIndex());
                }
                collageView.addImage(acapellaUri, true);
            }
        }
    }

    public AudioTrackInfo getAudioInfo() {
        return audioInfo;
    }

    public AudioPlayerManager getPreviewHelper() {
        return previewHelper;
    }

    public AudioPlayer getDurationCache() {
        return durationCache;
    }


    /**
     * Returns null without a view. setDraftParams(3) runs first so that draftParams, passed as
     * videoSource, reflects the current cells, music and borders.
     */
    @Override
    public PreviewFragment.PreviewParams getPreviewParams() {
        if (collageView == null) {
            return null;
        }

        PreviewFragment.PreviewParams params = new PreviewFragment.PreviewParams();
        params.aspectRatio = getPreviewRatio();
        params.options = durationCache;

        setDraftParams(3);
        TextStyleOptions videoSource = (TextStyleOptions) draftParams;
        params.videoSource = videoSource;
        params.layout = audioInfo;
        List overlays = getFilteredOverlays(false);
        params.templates = overlays;
        List items = new ArrayList();
        MusicPicker.fillItems(this, items, false, true);
        params.items = items;
        return params;
    }

    /**
     * Returns the largest getDuration among the overlays, or 0 when there is no view or overlay
     * list.
     */
    @Override
    public double getVideoFramerate() {
        if (collageView == null || collageView.getOverlays() == null) {
            return 0;
        }

        double maxLength = 0;
        for (Object obj : collageView.getOverlays()) {
            Overlay overlay = (Overlay) obj;
            if (overlay.getDuration() > maxLength) {
                maxLength = overlay.getDuration();
            }
        }
        return maxLength;
    }

    /**
     * The span count picks the timing rule: 2 plays cells together, so the longest scaled length
     * wins, and any other value plays them in sequence, so the lengths add up. Example: 3000 and
     * 5000 ms give 5000 with span 2 and 8000 otherwise. Without timingFragment the result is 0.
     */
    @Override
    public int getVideoLength() {
        int maxDuration = 0;
        if (timingFragment != null) {
            boolean repeat = timingFragment.getSpanCount() == 2;
            boolean hasImage = false;
            if (collageView != null && collageView.getOverlays() != null) {
                for (Object obj : collageView.getOverlays()) {
                    Overlay overlay = (Overlay) obj;
                    // hasImage starts false and latches true at the first overlay that has a
                    // source, and later overlays cannot clear it.
                    if (hasImage == false && !overlay.hasSource()) {
                        hasImage = false;
                    } else {
                        hasImage = true;
                    }
                    if (repeat) {
                        if (overlay.getScaledLength() > maxDuration) {
                            maxDuration = overlay.getScaledLength();
                        }
                    } else {
                        maxDuration += overlay.getScaledLength();
                    }
                }
            }

            // If every length is 0 but some cell has a source, the length falls back to the music
            // length, or to 3000 ms when there is no music.
            if (maxDuration == 0 && hasImage) {
                long length = getMusicDurationMs();
                if (length > 0) {
                    maxDuration = (int) length;
                } else {
                    maxDuration = 3000;
                }
            }
        }

        Logger.log(TAG, "getVideoDurationMs() " + maxDuration);
        return maxDuration;
    }

    @Override
    protected void onPreviewSizeFixed() {
        super.onPreviewSizeFixed();
        Logger.log(TAG, "onPreviewSizeFixed() threadId:" + Thread.currentThread().getId());

        updateDurationText();
        previewHelper.attachOverlays(previewContainer, previewX);
    }

    /**
     * An immediate request clears the images at once. Otherwise each call cancels the pending task
     * and posts a new one 1500 ms later, so calls at 0 and 1000 ms give a single clear at 2500 ms.
     * Without a view or handler it does nothing.
     */
    @Override
    public void scheduleRefresh(boolean immediately) {
        if (collageView == null || uiHandler == null) {
            return;
        }

        if (immediately) {
            collageView.clearImages();
            return;
        }

        if (pendingRefresh != null) {
            uiHandler.removeCallbacks(pendingRefresh);
        }

        pendingRefresh = this::refreshCollage;
        uiHandler.postDelayed(pendingRefresh, 1500);
    }

    @Override
    protected void onRatioSelected(int index, MediaItem item) {
        super.onRatioSelected(index, item);
        if (item instanceof ResolutionItem) {
            // Only a resolution change moves the preview overlays.
            previewHelper.layoutOverlays(previewX);
        }
    }

    @Override
    public void onStateChanged() {
        updateDurationText();
    }

    /**
     * Undoes the zero alpha set in onPause and re-lays the preview overlays. previewContainer,
     * customToolbarView and toolbarView must already exist.
     */
    private void resetOverlayAlpha() {
        if (previewContainer.getAlpha() != 1) {
            previewContainer.setAlpha(1f);
        }
        if (customToolbarView.getAlpha() != 1) {
            customToolbarView.setAlpha(1f);
        }
        if (toolbarView.getAlpha() != 1) {
            toolbarView.setAlpha(1f);
        }
        updateDurationText();
        if (previewHelper != null) {
            previewHelper.attachOverlays(previewContainer, previewX);
            previewHelper.updateMetadata();
        }
    }

    /**
     * restoreDraftIfNeeded runs before setImageOperation, so a background restored from a draft is
     * the one handed to the view along with the fragment's color.
     */
    @Override
    public void onRecordingChanged(boolean isRecording) {
        runOnUiThread(this::resetOverlayAlpha);
        restoreDraftIfNeeded();

        collageView.setImageOperation(audioOverlay, audioFragment.getSelectedColor());
        // The cells take their program (the current filter) on the ready surface, as a pick does.
        applyOperation();

        // The preview helper gets the surface only after the cells are configured, and the
        // superclass runs last.
        previewHelper.onSurfaceCreated(collageView);
        super.onRecordingChanged(isRecording);
    }

    @Override
    protected void registerLaunchers(SparseArray launchers) {
        super.registerLaunchers(launchers);
        // Registers a launcher for each picker code handled in onActivityResultDone, so
        // dispatchActivityResult has one to use for 100 and 1001 to 1006.
        launchers.append(100, createLauncher(100));
        launchers.append(1002, createLauncher(1002));
        launchers.append(1003, createLauncher(1003));
        launchers.append(1001, createLauncher(1001));
        launchers.append(1006, createLauncher(1006));
        launchers.append(1004, createLauncher(1004));
    }

    @Override
    protected void initFragments() {
        super.initFragments();

        mainFragment = new MainFragment();
        // audioInfo is first created here, so music-related methods depend on initFragments having
        // run.
        audioInfo = new AudioTrackInfo();
        previewFragment = new PreviewFragment();

        layoutFragment = new CollageAudioFragment();
        layoutFragment.setEditorListener(this);

        overlayFragment2 = new CollagePartFragment();
        overlayFragment2.setEditListener(this);
        overlayFragment2.setActionListener(this);

        musicFragment = new CollageMusicFragment();
        musicFragment.setEditorListener(this);

        timingFragment = new LayoutSelectFragment();

        // Changing the span count in the timing panel changes how getVideoLength adds up cells, so
        // the title is refreshed on each change.
        timingFragment.setOnChangeListener(this::updateDurationText);
        audioFragment = new BackgroundFragment();

        filterFragment = new SettingsFragment();
    }

    /**
     * Single photo for the background, returned under code 100.
     */
    public void pickPhotoForCollage() {
        Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        dispatchActivityResult(100, intent);
    }

    /**
     * Single photo for the current cell, returned under code 1002.
     */
    public void pickPhoto() {
        Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        dispatchActivityResult(1002, intent);
    }

    /**
     * The caller chooses the request code, and codes 1001 to 1003 return a single item into a
     * cell.
     */
    public void pickVideo(int requestCode) {
        Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_VIDEO");
        dispatchActivityResult(requestCode, intent);
    }

    /**
     * Multi-pick of up to maxSelect items, returned under code 1004. Zero or a negative count
     * opens nothing.
     */
    public void pickMix(int maxSelect) {
        if (maxSelect > 0) {
            Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
            intent.setAction("ACTION_PICK_MIX");
            intent.putExtra("INTENT_PICK_MIN_NUM", 1);
            intent.putExtra("INTENT_PICK_MAX_NUM", maxSelect);
            dispatchActivityResult(1004, intent);
        }
    }

    public void pickGif() {
        Intent intent = new Intent(this, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_GIF");
        dispatchActivityResult(1003, intent);
    }

    /**
     * Stops preview playback, then opens the capture screen through the splash activity. Music
     * extras are attached only when a URI is given, and the result comes back under code 1006.
     */
    public void pickRecord(boolean isVideo, long startTimeUs, Uri audioUri) {
        Logger.log(TAG, "pickRecord:" + audioUri);
        previewHelper.stop();
        Intent intent = new Intent(this, ClassRegistry.splashActivityClass);
        intent.putExtra("SplashScreen", ClassRegistry.captureActivityClass);
        intent.putExtra("INTENT_DONE_TO_FINISH", true);
        if (audioUri != null) {
            intent.putExtra("INTENT_AUDIO_PATH", audioUri.toString());
            intent.putExtra("INTENT_ACAPELLA_IS_VIDEO", isVideo);
            intent.putExtra("INTENT_START_TIME_US", startTimeUs);
        }
        dispatchActivityResult(1006, intent);
    }

    /**
     * Records from the start of the audio, offset 0 µs.
     */
    public void pickRecord(boolean isVideo, Uri audioUri) {
        pickRecord(isVideo, 0L, audioUri);
    }

    /**
     * The music panel's edit button: records a clip over the chosen music from its trim start;
     * the recording comes back (1006) as a video cell.
     */
    public void openEffects() {
        pickRecord(true, audioInfo.startTimeUs, audioInfo.uri);
    }

    /**
     * Builds the intent for the video generator, naming the collage service class, and grants this
     * package access to each part URI. Entries left null are skipped.
     */
    @Override
    public Intent createResultIntent() {
        Intent intent = new Intent(this, ClassRegistry.videoGeneratorClass);
        intent.putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.collageVideoServiceClass.getName());
        if (partUris != null) {
            Uri[] uris = partUris;
            for (Uri uri : uris) {
                if (uri == null) {
                    continue;
                }
                // read + persistable uri grant
                grantUriPermission(getPackageName(), uri, 65);
            }
        }
        return intent;
    }

    /**
     * The current track is cleared first, so an invalid pick leaves no music selected. A track is
     * accepted only when extraction marks it selected with a positive duration.
     */
    public void onMusicAdded(Uri uri) {
        Logger.log(TAG, "onMusicAdd()");
        AudioTrackInfo current = audioInfo;
        current.uri = null;
        current.isSelected = false;
        AudioTrackInfo track = AudioUtils.extractAudioModel(uri, logBuilder);
        if (track.isSelected && track.durationUs > 0) {
            Logger.log(TAG, "Title:" + track);
            audioInfo = track;
            track.uri = uri;
            // The end is derived from the start. Start 0 and duration 30,000,000 µs give an end of
            // 30,000,000, which getMusicDurationMs reports as 30000 ms.
            track.endTimeUs = track.startTimeUs + track.durationUs;
            track.volume = 1.0f;
            updateDurationText();
            // The music panel is refreshed only while it is the visible fragment.
            if (currentFragment == musicFragment) {
                musicFragment.refresh();
            }
            return;
        }
        PackageUtils.showCenteredToast(this, "The music you added is not valid.");
    }

    @Override
    protected void setWatermarkSize(int watermarkSize) {
        super.setWatermarkSize(watermarkSize);
        overlayPanel.reset();
    }

    @Override
    protected void setDraftParams(int mode) {
        super.setDraftParams(mode);
        TextStyleOptions project = (TextStyleOptions) draftParams;
        // Project fields are reused under other names: leftPadding holds the collage type,
        // maxLines the span count, italic and shadow the music fade in and out, layoutIndex the
        // layout code (parts * 100 + template index), spacing the border width and size the
        // border radius. restoreDraftIfNeeded reads them back the same way, so both must change
        // together.
        project.leftPadding = collageType;
        project.templateType = getTemplateType();
        // Mode 1 reuses overlayList as last captured, for example by canSaveDraft, instead of
        // re-reading the view.
        boolean shallowCopy = mode == 1;
        if (!shallowCopy) {
            overlayList = (ArrayList) collageView.getImages();
        }
        project.entries = overlayList;
        project.maxLines = timingFragment.getSpanCount();
        project.italic = musicFragment.isFadeIn();
        project.shadow = musicFragment.isFadeOut();
        // version receives the current video length in milliseconds.
        project.version = getVideoLength();
        project.layoutIndex = getTemplateType();

        // The background is stored under a code in minLines. A photo in URI mode keeps its first
        // texture path in text and its enabled state in bold. An indexed background keeps its
        // index in color. With no background object, the fragment's color is stored with code 1.
        if (audioOverlay != null) {
            int audioOverlayType = 0;
            if (audioOverlay.isUriMode()) {
                audioOverlayType = 2;
            } else {
                audioOverlayType = 3;
                project.color = audioOverlay.getIndex();
            }
            project.minLines = audioOverlayType;
            project.text = audioOverlay.getTexturePaths()[0];
            project.bold = audioOverlay.isEnabled();
        } else {
            project.color = audioFragment.getSelectedColor();
            project.minLines = 1;
        }

        project.spacing = collageView.getBorderWidth();
        project.size = collageView.getBorderRadius();
        AudioTrackInfo info = audioInfo;
        // Music is written only when a track is selected and has a URI, so a draft after
        // clearAudio carries no music.
        if (info.isSelected && info.uri != null) {
            project.background = info;
        }
        // An encoder preference of "0" selects MPEG, and any other value, including the default
        // "1", selects H264.
        project.alignment = Prefs.peekInstance().
                getString("PREF_VIDEO_ENCODER", "1").
                equals("0") ? Alignment.MPEG : Alignment.H264;
    }

    /**
     * Difference of end and start in microseconds, converted to milliseconds. Start 2,000,000 and
     * end 12,000,000 give 10000. After clearAudio both are 0, so the result is 0.
     */
    protected long getMusicDurationMs() {
        AudioTrackInfo info = audioInfo;
        return (long) ((audioInfo.endTimeUs - info.startTimeUs) / 1000);
    }

    @Override
    protected void prepareDraftFile() {
        // The width is saved before it is zeroed, so onPreviewFrame can restore it after the
        // superclass prepares the draft.
        savedBorderWidth = collageView.getBorderWidth();
        collageView.setBorderWidth(0);
        super.prepareDraftFile();
    }

    @Override
    protected void setDefaultOperation(Intent intent) {
        super.setDefaultOperation(intent);
        // Rotation is turned off for collages. The part count defaults to 2 and fixes the length
        // of partUris.
        rotateEnabled = false;
        int partCount = intent.getIntExtra("INTENT_NUM_OF_PARTS", 2);
        templateIndex = intent.getIntExtra("INTENT_TEMPLATE_INDEX", 0);
        partUris = new Uri[partCount];
    }

    @Override
    public void onSegmentUpdated(ImageTransformBase segment) {
        // The panel is switched off first, and each branch below decides whether it becomes active
        // again.
        overlayPanel.setActive(false);
        if (segment == null) {
            // A null segment returns to the root fragment and then falls through, so the panel is
            // hidden and the superclass is told.
            popToRoot();
        } else if (segment instanceof Overlay) {
            if (collageView == null) {
                return;
            }

            // With no overlays there is nothing to edit, and the method returns before the
            // superclass call.
            if (collageView.getOverlays() == null || collageView.getOverlays().isEmpty()) {
                return;
            }

            // The part panel is shown only when it is neither current nor already added, and that
            // same flag is passed to onOverlayChanged before showFragment.
            boolean showPanel = currentFragment != overlayFragment2 && !overlayFragment2.isAdded();
            CollagePartFragment.onOverlayChanged(overlayFragment2, (Overlay) segment,
                    collageView.getOverlays(), showPanel);
            if (showPanel) {
                showFragment(overlayFragment2, 2);
            }

            if (segment instanceof TrimmedVideoOverlay) {
                overlayPanel.setActive(true);
            }
        } else if (segment instanceof CellSplitView) {
            // A split view keeps the panel active and returns without calling the superclass.
            overlayPanel.setActive(true);
            updateOverlayViewPort();
            return;
        }

        if (overlayPanel.getActive()) {
            updateOverlayViewPort();
        } else {
            overlayPanel.hide();
        }

        super.onSegmentUpdated(segment);
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase segment) {
        // Removing a split view only re-lays the preview and the active panel, without the
        // superclass call. Any other segment hides the panel on the UI thread first.
        if (segment instanceof CellSplitView) {
            previewHelper.layoutOverlays(previewX);
            if (overlayPanel.getActive()) {
                updateOverlayViewPort();
            }
            return;
        }
        runOnUiThread(this::hideOverlayPanel);
        super.onSegmentRemoved(segment);
    }

    @Override
    protected void addVideoView() {
        // videoView is set to the collage view before the superclass adds it, and the part URIs
        // from the launch intent fill the cells.
        videoView = (BaseEditorGLSurfaceView) collageView;
        collageView.addImages(partUris);
        super.addVideoView();
    }

    @Override
    protected boolean hideWatermarkOverlays() {
        // The thumbnail panel is hidden together with the watermark overlays.
        overlayPanel.hide();
        return super.hideWatermarkOverlays();
    }

    /**
     * Swaps two cells, then re-attaches the preview thumbnails and updates metadata so they follow
     * the new order.
     */
    public void moveOverlay(int fIndex, int dIndex) {
        Logger.log(TAG, "fIndex:" + fIndex + " dIndex:" + dIndex);
        collageView.swapSlots(fIndex, dIndex);
        previewHelper.attachOverlays(previewContainer, previewX);
        previewHelper.updateMetadata();
    }

    /**
     * Callback mapped to a right rotation. A null overlay or a missing view leaves the overlay
     * untouched.
     */
    @Override
    public void onOverlayEdited(Overlay overlay) {
        if (overlay == null) {
            return;
        }

        if (collageView != null) {
            overlay.rotateRight();
            collageView.requestRender();
        }
    }

    /**
     * Callback mapped to a vertical flip, then a re-render.
     */
    @Override
    public void onOverlayClicked(Overlay overlay) {
        if (overlay == null || collageView == null) {
            return;
        }

        overlay.flipVertical();
        collageView.requestRender();
    }

    /**
     * Callback mapped to a reset of the overlay's transform, then a re-render.
     */
    @Override
    public void onOverlayCopied(Overlay overlay) {
        if (overlay == null || collageView == null) {
            return;
        }

        overlay.reset();
        collageView.requestRender();

    }

    /**
     * The item must be a BlurBackground or the cast throws. It is passed with 0 as the second
     * argument.
     */
    public void setAudioOverlay(MediaItem item) {
        audioOverlay = (BlurBackground) item;
        collageView.setImageOperation(audioOverlay, 0);
    }

    /**
     * Drops the background object and passes position in the argument that setAudioOverlay fills
     * with 0 and onRecordingChanged with the selected color.
     */
    public void clearAudioAt(int position) {
        audioOverlay = null;
        collageView.setImageOperation(null, position);
    }

    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        // Restores the border width zeroed in prepareDraftFile before the frame goes to the
        // superclass.
        collageView.setBorderWidth(savedBorderWidth);
        super.onPreviewFrame(bitmap);
    }

    /**
     * Without storage permission it only requests the permission, and the user has to pick again.
     * Exceptions from starting the picker are printed and swallowed.
     */
    public void pickAudio(int requestCode) {
        if (PermissionHelper.hasStoragePermission(this)) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            try {
                dispatchActivityResult(requestCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PermissionHelper.requestStoragePermission(this, false);
        }
    }

    /**
     * Re-renders the view, then re-lays the preview thumbnails and updates their metadata when the
     * helper exists.
     */
    public void onOverlayRemoved(int pos, MediaItem removed) {
        collageView.requestRender();
        if (previewHelper != null) {
            previewHelper.layoutOverlays(previewX);
            previewHelper.updateMetadata();
        }
    }

    @Override
    public void onGlSurfaceCreated() {

    }

    @Override
    public void addMediaPaths(String[] paths) {
        collageView.setImagePaths(paths);
    }

    @Override
    public void addMediaFile(String path) {
        collageView.setTemplateName(path);
    }

    /**
     * Resets the track in place, keeping the same object. getMusicDurationMs then returns 0, and
     * setDraftParams stores no music.
     */
    public void clearAudio() {
        AudioTrackInfo audioTrackInfo = this.audioInfo;
        audioTrackInfo.isSelected = false;
        audioTrackInfo.uri = null;
        audioTrackInfo.endTimeUs = 0;
        audioTrackInfo.startTimeUs = 0;
    }

    /**
     * Each border change is followed by a render request so it shows at once.
     */
    public void setBorderRadius(float radius) {
        collageView.setBorderRadius(radius);
        collageView.requestRender();
    }

    public void setBorderWidth(float width) {
        collageView.setBorderWidth(width);
        collageView.requestRender();
    }

    @Override
    public void onBtnClick(View view) {
        int itemId = view.getId();
        // Preview opens only when the view reports at least one slot. Otherwise a centred toast is
        // shown.
        if (itemId == IdRes.btn_preview) {
            if (collageView.getSlotCount() > 0) {
                showFragment(previewFragment, 1);
            } else {
                Toast toast = Toast.makeText(this, "No video to preview", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (itemId == IdRes.btn_sticker) {
            showFragment(stickerFragment2, 2);
        } else if (itemId == IdRes.btn_background) {
            showFragment(audioFragment, 2);
        } else if (itemId == IdRes.btn_settings) {
            showFragment(filterFragment, 2);
        } else if (itemId == IdRes.btn_add_media) {
            // The add-media picker is capped at the number of empty cells. With none empty, a
            // toast is shown instead.
            int numOfEmpty = collageView.getNumOfEmpty();
            if (numOfEmpty > 0) {
                pickMix(numOfEmpty);
            } else {
                PackageUtils.showCenteredToast(this, getString(StringRes.no_empty_slot));
            }
        } else if (itemId == IdRes.btn_duration) {
            showFragment(timingFragment, 2);
        } else if (itemId == IdRes.btn_music) {
            // Opens the music panel only when it is not already added, stopping playback first.
            if (!musicFragment.isAdded()) {
                if (previewHelper.isPlaying()) {
                    previewHelper.stop();
                }

                // Counts the audio sources: videos with sound plus the selected music. One video
                // with sound and music give 2, which opens the panel as TYPE 1 in mode 1, and
                // fewer give TYPE 0 in mode 2.
                int count = getFilteredOverlays(true).size();
                if (audioInfo != null && audioInfo.isSelected) {
                    count++;
                }

                Bundle args = musicFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                    musicFragment.setArguments(args);
                }

                if (count > 1) {
                    args.putInt("TYPE", 1);
                    showFragment(musicFragment, 1);
                } else {
                    args.putInt("TYPE", 0);
                    showFragment(musicFragment, 2);
                }
            }
        } else if (itemId == IdRes.btn_layout) {
            showFragment(layoutFragment, 2);
        }
        // The superclass sees every click after the branches above.
        super.onBtnClick(view);
    }

    @Override
    protected void initViews() {
        // The layout is set before super.initViews so the superclass can find its views.
        // overlayPanel needs the previewContainer those views provide.
        setContentView(LayoutIds.activity_collage);
        super.initViews();
        toolbarView = findViewById(IdRes.layout_toolbar);
        overlayPanel = new ThumbnailArranger(previewContainer);
        showFragment(mainFragment,2);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Collage editors show the preview and add-media buttons in the toolbar.
        customToolbarView.findViewById(IdRes.btn_preview).setVisibility(View.VISIBLE);
        customToolbarView.findViewById(IdRes.btn_add_media).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type, preview helper, cache, handler and draft object are created before
        // super.onCreate runs. previewHelper is registered as a lifecycle observer of this
        // activity.
        collageType = getIntent().getIntExtra("INTENT_COLLAGE_TYPE", 1);
        previewHelper = new AudioPlayerManager(this);
        getLifecycle().addObserver(previewHelper);

        durationCache = new AudioPlayer();
        uiHandler = new Handler();
        draftParams = new TextStyleOptions();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The cache is released before the superclass tears down the activity.
        if (durationCache != null) {
            durationCache.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The preview and both toolbars are hidden by alpha, and resetOverlayAlpha makes them
        // visible again.
        super.onPause();

        if (previewContainer != null) {
            previewContainer.setAlpha(0f);
        }

        if (customToolbarView != null) {
            customToolbarView.setAlpha(0f);
        }

        if (toolbarView != null) {
            toolbarView.setAlpha(0f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        // A fixed key and value go into outState so the saved bundle is not empty.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean shouldConfirmExit() {
        return true;
    }

    @Override
    protected boolean isFinishOnBack() {
        // Back finishes the activity when there is no view or every cell is filled.
        return collageView == null || collageView.isFull();
    }

    @Override
    protected void restoreDraftIfNeeded() {
        logBuilder.append(" restore()");
        // Only a TextStyleOptions draft is read, and the body runs only while restored is false.
        if (!(restoredParams instanceof TextStyleOptions)) {
            return;
        }

        TextStyleOptions videoProject = (TextStyleOptions) restoredParams;
        if (!restored) {

            super.restoreDraftIfNeeded();

            if (timingFragment != null) {
                // Span count and fade flags come back from the same reused fields that
                // setDraftParams wrote.
                timingFragment.setSpanCount(videoProject.maxLines);
            }

            if (musicFragment != null) {
                musicFragment.setFadeIn(videoProject.italic);
                musicFragment.setFadeOut(videoProject.shadow);
            }

            BlurBackground overlay = null;
            // The codes match setDraftParams: 2 rebuilds the background from the URI in text,
            // and 3 rebuilds it from the index in color. Code 1 leaves audioOverlay unset, and the
            // color is applied through audioFragment below.
            int audioOverlaySource = videoProject.minLines;
            if (audioOverlaySource == 2) {
                if (videoProject.text != null) {
                    Uri audioTrackUri = Uri.parse(videoProject.text);
                    overlay = new BlurBackground(audioTrackUri);
                    overlay.setEnabled(videoProject.bold);
                    audioOverlay = overlay;
                }
            } else if (audioOverlaySource == 3) {
                overlay = new BlurBackground(videoProject.color);
                audioOverlay = overlay;
            }

            if (audioFragment != null) {
                // The stored color is handed to the background panel for every code. With code 3
                // that field holds the background index.
                audioFragment.setSelectedColor(videoProject.color);
            }

            if (videoProject.background != null && videoProject.background.uri != null) {
                // Restored music is kept only if the file can still be read and the first value of
                // the returned pair reports audio.
                if ((Boolean) AudioUtils.readHasAudioAndMetadata(this, videoProject.background.uri, logBuilder).first) {
                    this.audioInfo = videoProject.background;
                }
            }

            if (collageView != null) {
                // The template is applied, then a task is queued on the GL thread that posts
                // refreshPreview to the UI thread, so the title and thumbnails update after the GL
                // thread reaches that task.
                collageView.setTemplate(videoProject);
                ((GLSurfaceView) collageView).queueEvent(this::refreshPreviewOnUi);
            }
        }
    }

    /**
     * Refreshes the duration title and re-attaches the preview thumbnails.
     */
    private void refreshPreview() {
        updateDurationText();
        previewHelper.attachOverlays(previewContainer, previewX);
    }

    private void refreshPreviewOnUi() {
        runOnUiThread(this::refreshPreview);
    }

    @Override
    protected void saveThumbnail(Bitmap bitmap) {
        // After the thumbnail is saved, the split view's anchor values, when present, are stored
        // in dashPattern and the draft is written. A write failure is printed and reported, not
        // rethrown.
        super.saveThumbnail(bitmap);
        if (draftParams instanceof TextStyleOptions) {
            TextStyleOptions project = (TextStyleOptions) draftParams;
            CollageRenderer layout = collageView.getLayout();
            if (layout instanceof CellSplitView) {
                project.dashPattern = ((CellSplitView) layout).getAnchorValues();
            }
            try {
                DraftUtils.saveDraft(project, draftFile);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    protected String getDraftDirectory() {
        // Prefix for collage draft directories.
        return "video-collage-";
    }

}
