/*
 * Hosts a video editor screen that shows a GL preview (videoView) with overlay, text, sticker, GIF
 * and filter tools, and turns the edit into a saved draft plus a result intent. Toolbar buttons go
 * through onBtnClick to showFragment, whose back stack drives currentFragment in
 * onBackStackChanged. Renderer callbacks (onSegmentUpdated, onPreviewFrame and others) arrive off
 * the UI thread and are posted back with runOnUiThread. Saving always runs setDraftParams, then
 * prepareDraftFile, then a captured frame in onPreviewFrame, saveThumbnail and onSaveComplete,
 * which either finishes or launches the next screen under key 102. Setup starts in onCreate,
 * passes the permission check and then runs initFragments before initViews.
 */
package host;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.giphy.sdk.core.models.Media;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.giphy.sdk.core.models.enums.RatingType;
import com.aldalio.core.video.view.progress.TouchProgressView;

import app.ads.BannerAdManager;
import app.ads.PaywallPresenter;
import app.ads.ShopSubscription;
import app.audio.DraftUtils;
import app.audio.GiphyUsageTracker;
import app.audio.VideoUtils;
import app.base.BaseApp;
import app.base.ClassRegistry;
import app.base.Prefs;
import app.camera.callback.CameraListener;
import app.exitdialog.ExitDialog;
import app.gl.ImageTransformBase;
import media.MediaItem;
import logging.Logger;
import app.media.MediaUrlTask;
import app.media2.BitmapIO;
import app.media2.BitmapTransforms;
import app.media2.EdgeToEdgeHelper;
import app.media2.PermissionHelper;
import app.media2.SystemInfo;
import app.media3.VideoQuality;
import app.overlay.AlphaRotateFilter;
import app.overlay.TaggedImageFilter;
import app.overlay.ToggleImageFilter;
import app.overlay.ui.OverlayFragment;
import app.overlay2.NamedUriOverlay;
import app.overlay2.SimpleOverlay;
import app.overlay2.UriMediaOverlay;
import premium.PremiumManager;
import app.purchase.ui.PurchaseBottomSheet;
import app.resolution.ResolutionItem;
import app.system.SystemBars;
import app.textedit.StickerFragment;
import app.textedit.TextEditorFragment;
import app.ui2.ColorIds;
import app.ui2.LayoutIds;
import app.ui2.StringIds2;
import app.ui2.ViewIds2;
import app.util.ListUtils;
import app.video3.VideoExportDialog;
import video.ui.ClipThumbnailFragment;
import video.ui.EmptyFragment;
import video.ui.MusicGridFragment;
import collage.base.BaseEditorGLSurfaceView;
import callbacks.Callback2;
import crashlog.CrashReporter;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.themes.GPHTheme;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import kotlin.Unit;
import model.EditProject;
import app.edit.EditSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the overlay lists, the video length, the result intent and the media-adding
 * methods. videoView and draftParams are never assigned in this class, so a subclass must set
 * videoView before initViews runs and draftParams before any save starts.
 */
public abstract class BaseVideoUIActivity extends AppCompatActivity
        implements CameraListener {
    protected Fragment currentFragment;
    protected Fragment mainFragment;
    private MusicGridFragment effectFragment;
    protected Fragment toolsFragment;
    private TextEditorFragment textFragment;
    private StickerFragment stickerFragment;
    private GiphyDialogFragment gifFragment;
    private OverlayFragment overlayFragment;
    /**
     * Set only by prepareForSave; onSaveComplete reads it to choose between finishing the activity
     * and launching the next screen, then clears it.
     */
    private boolean finishAfterSave;
    protected ViewGroup rootContainer;
    protected ViewGroup previewContainer;
    protected View customToolbarView;
    protected TouchProgressView progressBar;
    protected ImageView playButton;
    protected ImageView replayButton;
    private ImageView pauseButton;
    /**
     * Filter list built in setDefaultOperation; element 0 becomes the starting currentOperation.
     */
    private List operations;
    protected MediaItem currentOperation;
    protected ImageView leftWatermark;
    protected ImageView rightWatermark;
    /**
     * True while the two corner handles should follow the selected overlay; updateOverlayPosition
     * parks the handles off-screen whenever this is false.
     */
    protected boolean watermarkActive;
    protected boolean rotateEnabled;
    protected EditProject restoredParams;
    protected EditProject draftParams;
    protected File draftFile;
    protected boolean hasDraft;
    protected boolean replayed;
    /**
     * Written both by the background folder search started in onCreate and by prepareDraftFile, so
     * it is volatile and its writes sit inside synchronized(this) blocks.
     */
    private volatile int draftId;
    /**
     * Gesture state captured on ACTION_DOWN in handleOverlayTouch and read on each ACTION_MOVE:
     * the starting zoom and angle, the overlay center in view pixels, the finger's offset from
     * that center and its distance.
     */
    private float startRotation;
    private float startScale;
    private float touchStartX;
    private float touchStartY;
    private float startDistance;
    private float dragDeltaX;
    private float dragDeltaY;
    protected boolean restored;
    /**
     * Measured width of the left handle in pixels, read once on first layout;
     * updateOverlayPosition subtracts half of it so each handle is centered on a corner.
     */
    private int watermarkSize;
    protected Toolbar toolbar;
    private View backStackBar;
    protected TextView toolbarTitle;
    protected BaseEditorGLSurfaceView videoView;
    /**
     * Left offset of the preview within the screen width, recomputed by applyPreviewSize and added
     * to every handle X position.
     */
    protected int previewX;
    protected int previewWidth;
    protected int previewHeight;
    /**
     * Time of the last text or sticker pick; onBtnClick ignores Save taps within 1500 ms of it.
     */
    protected long lastClickTime;
    /**
     * Result launchers keyed by activity type, filled in onCreate through registerLaunchers;
     * dispatchActivityResult only launches types that have an entry here.
     */
    private SparseArray<ActivityResultLauncher<Intent>> activityLaunchers;
    /**
     * Guards finishEditing so one export runs per resume; onResume clears it again.
     */
    private boolean generated;
    private Intent resultIntent;
    protected StringBuilder logBuilder;
    private ImageTransformBase touchedOverlay;
    /**
     * Width-to-height ratio of the preview, 1 by default, changed by restoreRatio or
     * onRatioSelected and pushed to videoView by applyPreviewSize.
     */
    private float previewRatio = 1f;
    /**
     * Reused buffer for videoView.getLocationOnScreen, so touch coordinates can be made relative
     * to the view without allocating on every event.
     */
    private final int[] screenLocation = new int[2];
    private PaywallPresenter loadingHelper;
    private BannerAdManager adBanner;
    private ExitDialog exitDialogHelper;
    /**
     * Computed in onCreate; gates creation of the reward ad in initPreview and the reward offer in
     * onPurchaseFinished2.
     */
    private boolean rewardAdEnabled;
    private ShopSubscription rewardAd;

    /**
     * setDraftParams treats the elements as UriMediaOverlay, and showStickerPicker uses the size
     * to cap how many more stickers may be picked.
     */
    public abstract List getStickerOverlays();

    /**
     * setDraftParams treats the elements as ImageTransformBase and stores each one in
     * draftParams.strokes.
     */
    public abstract List getOverlays();

    /**
     * Passed to the export dialog as BUNDLE_VIDEO_LENGTH.
     */
    public abstract int getVideoLength();

    /**
     * finishEditing adds extras to the returned intent straight away, so it must not return null.
     */
    protected abstract Intent createResultIntent();

    /**
     * Hook for onBackNavigation: true asks to save or exit, false asks to discard.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Hook for onBackPressed: true finishes at once when only the root back stack entry is left.
     */
    protected boolean isFinishOnBack() {
        return false;
    }

    /**
     * Checked after permissions are granted; false skips all view setup and shows the invalid
     * video dialog, whose OK button finishes the activity.
     */
    protected boolean isSaveAllowed() {
        return true;
    }

    /**
     * Creates every tool fragment once and wires its callback back into this activity; it must run
     * before initViews because the back stack listener and later showFragment calls read these
     * fields.
     */
    protected void initFragments() {
        final FragmentManager fm = getSupportFragmentManager();
        // Every commit or pop updates currentFragment through onBackStackChanged, which is why
        // showFragment executes pending transactions immediately.
        fm.addOnBackStackChangedListener(
                () -> onBackStackChanged(fm));

        mainFragment = new EmptyFragment();
        textFragment = new TextEditorFragment();
        stickerFragment = new StickerFragment();
        textFragment.setTextSavedListener(
                (needToPlay, needToPause) -> onTitleSelected(needToPlay, needToPause));
        stickerFragment.setSelectionListener(
                images -> onStickersSelected(images));
        effectFragment = new MusicGridFragment();
        // Picking an entry in this grid changes the preview aspect ratio, and draftParams.type
        // later records the grid's selected index.
        effectFragment.setListener(this::onRatioSelected);
        ClipThumbnailFragment thumbnailFragment = new ClipThumbnailFragment();
        toolsFragment = thumbnailFragment;
        thumbnailFragment.setListener(
                (position, operation) -> onOperationSelected(position, operation)
        );
        overlayFragment = new OverlayFragment();
    }

    /**
     * Called from onCreate before the activity starts, as registerForActivityResult requires;
     * subclasses can override it to register more keys.
     */
    protected void registerLaunchers(SparseArray arr) {
        arr.append(102, createLauncher(102));
        arr.append(101, createLauncher(101));
        arr.append(105, createLauncher(105));
    }

    /**
     * The activity type is captured in the lambda so a single shared handler knows which launch a
     * result belongs to.
     */
    protected ActivityResultLauncher<Intent> createLauncher(int activityType) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResultHandled(activityType, (ActivityResult) result));
    }

    private void onActivityResultHandled(int activityType,
                                         ActivityResult result) {

        // Results other than RESULT_OK, including a cancel via back, are dropped here and never
        // reach onActivityResultDone.
        if (result.getResultCode() == Activity.RESULT_OK) {
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            onActivityResultDone(activityType, resultCode, data);
        }
    }

    /**
     * A type with no registered launcher is ignored without error, so nothing launches for it.
     */
    protected void dispatchActivityResult(int activityType, Intent in) {
        if (activityLaunchers.indexOfKey(activityType) >= 0) {
            ActivityResultLauncher<Intent> launcher =
                    activityLaunchers.get(activityType);
            launcher.launch(in);
        }
    }

    protected void onActivityResultDone(
            int activityType, int resultCode, Intent data) {
        // Lets the launched screen close this editor too: when it returns INTENT_DONE_TO_FINISH
        // true, this activity passes the same flag to its own caller and finishes.
        if (activityType == 102 && resultCode == Activity.RESULT_OK) {
            Logger.debug("BaseVideoUIActivity", "onMyActivityResult generated doneTask");
            if (data != null) {
                boolean doneTask = data.getBooleanExtra("INTENT_DONE_TO_FINISH",
                        false);
                if (doneTask) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("INTENT_DONE_TO_FINISH", true);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Shows at most one purchase sheet, identified by the tag purchaseSheet; the callback is
     * attached before show so a result cannot arrive without it.
     */
    public void showPurchaseSheet(String identifier,
                                  String message,
                                  PurchaseBottomSheet.PurchaseCallback callback) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("purchaseSheet") == null) {
            PurchaseBottomSheet sheet =
                    PurchaseBottomSheet.Factory.newInstance(identifier, message);
            sheet.setCallback(callback);
            sheet.show(fm, "purchaseSheet");
        } else {
            // When a sheet with that tag is already present, no second sheet is shown and the flow
            // goes straight to the export dialog.
            showResolutionDialog();
        }
    }

    private void onCancelExit(DialogInterface dialog, int button) {
        finish();
    }

    private void onConfirmSave(DialogInterface dialog, int button) {
        prepareForSave();
    }

    private void onConfirmExit(DialogInterface dialog, int button) {
        finish();
    }

    /**
     * Pops until one entry remains, so the first fragment pushed stays visible; any exception,
     * such as popping after the state is saved, is printed and swallowed.
     */
    protected void popToRoot() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // The entry count is read again after every pop.
            while (fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Opens the export dialog only when a commit is possible and no dialog with the tag
     * videoResoDialog is showing, passing the video length, preview ratio and frame rate as
     * arguments.
     */
    protected void showResolutionDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.isStateSaved() && !fm.isDestroyed() &&
                fm.findFragmentByTag("videoResoDialog") == null) {
            VideoExportDialog dialog =
                    new VideoExportDialog();
            try {
                Bundle args = new Bundle();
                args.putInt("BUNDLE_VIDEO_LENGTH", getVideoLength());
                args.putFloat("BUNDLE_VIDEO_RESO_RATIO", getVideoRatio());
                args.putDouble("BUNDLE_VIDEO_FRAMERATE", getVideoFramerate());
                dialog.setArguments(args);
                dialog.show(fm, "videoResoDialog");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Replaces the action bar title with a custom view that shows only a title text, with the
     * actions area hidden and the content insets cleared.
     */
    protected void initToolbar() {
        toolbar = rootContainer.findViewById(ViewIds2.toolbarId);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setContentInsetsAbsolute(0, 0);
        LayoutInflater inflater = getLayoutInflater();
        // The temporary LinearLayout only supplies layout params for inflation; attachToRoot is
        // false, and the view is then added to the toolbar by hand.
        customToolbarView = inflater.inflate(
                LayoutIds.toolbarTitleLayout, new LinearLayout(this), false);
        toolbarTitle = customToolbarView.findViewById(ViewIds2.toolbarTitleId);
        toolbarTitle.setVisibility(View.VISIBLE);
        customToolbarView.findViewById(ViewIds2.toolbarActionsId).setVisibility(View.GONE);
        toolbar.addView(customToolbarView);
    }

    /**
     * Renderer callbacks can arrive on a GL thread, so the handle views are moved on the UI
     * thread.
     */
    private void updateOverlayOnUi(ImageTransformBase overlay) {
        runOnUiThread(() -> updateOverlayPosition(overlay));
    }

    /**
     * Puts the two handles on opposite corners of the overlay's rotated, zoomed box. Pan values
     * are measured from the view center, so each corner is the center plus the half-diagonal
     * turned by the overlay angle plus the diagonal's own angle.
     */
    private void updateOverlayPosition(ImageTransformBase overlay) {
        // Setting X to -3000 moves both handles far left of the preview, so they are not visible
        // and do not receive touches.
        if (!watermarkActive || overlay == null) {
            leftWatermark.setX(-3000);
            rightWatermark.setX(-3000);
            return;
        }
        touchedOverlay = overlay;
        float tx = overlay.getPanX();
        float ty = overlay.getPanY();
        // Box size after zoom; for example, a 100 by 50 content at zoom 2 gives w = 200 and h =
        // 100.
        final float w = overlay.getContentWidth() * overlay.getZoom();
        final float h = overlay.getContentHeight() * overlay.getZoom();
        // Half-diagonal; with w = 200 and h = 100 it is sqrt(10000 + 2500), about 111.8, and
        // atan2(100, 200) is about 0.464 rad, so at rotation 0 the corner lands at pan + (100,
        // 50).
        final double length = Math.sqrt(((w * w / 4) + (h * h / 4)));
        final double ANGLE = Math.atan2(h, w);
        double radians = overlay.getRadians() + ANGLE;
        float x1 = tx + (float) (length * Math.cos(radians));
        float y1 = ty + (float) (length * Math.sin(radians));
        // Turns center-relative coordinates into parent coordinates and shifts by half the handle
        // size so the handle is centered on the corner; the divisions by 2 are integer divisions.
        x1 += (int) (previewX + ((videoView.getWidth() / 2) - (watermarkSize / 2)));
        y1 += videoView.getHeight() / 2 - watermarkSize / 2;
        float magic = 0;
        leftWatermark.setX((int) x1);
        leftWatermark.setY((int) (y1 + magic));

        // atan2(-h, -w) points to the opposite corner, at pan - (100, 50) in the example, where
        // the right handle goes.
        radians = overlay.getRadians() + (float) Math.atan2(-h, -w);
        x1 = tx + (float) (length * Math.cos(radians));
        y1 = ty + (float) (length * Math.sin(radians));
        x1 += (int) (previewX + ((videoView.getWidth() / 2) - (watermarkSize / 2)));
        y1 += videoView.getHeight() / 2 - watermarkSize / 2;
        magic = 0;

        rightWatermark.setX((int) x1);
        rightWatermark.setY((int) (y1 + magic));
    }

    /**
     * Adds a banner only on tall screens and creates the exit dialog helper, plus the reward ad
     * when rewardAdEnabled is set.
     */
    private void initPreview() {
        int sWidth = BaseApp.getScreenWidth(this);
        int sHeight = BaseApp.getScreenHeight(this);
        Logger.debug("BaseVideoUIActivity", "sWidth:" + sWidth + " sHeight:" + sHeight);
        // Height over width: 2400 by 1080 gives about 2.22 and shows the banner, while 1920 by
        // 1080 gives about 1.78 and does not.
        if ((sHeight * 1.0f) / sWidth >= 2) {
            ViewGroup adContainer = findViewById(ViewIds2.adBannerGroup);
            adContainer.setVisibility(View.VISIBLE);
            adBanner = new BannerAdManager(this, adContainer, true);
        }
        exitDialogHelper = new ExitDialog(this);
        if (rewardAdEnabled) {
            rewardAd = new ShopSubscription(this);
        }
    }

    /**
     * Uses the laid-out GL view size, so the value matches the current preview shape; without a
     * view it falls back to 1.
     */
    private float getVideoRatio() {
        if (videoView != null) {
            return (videoView.getWidth() * 1.0f) / videoView.getHeight();
        }
        return 1;
    }

    /**
     * Default frame rate of 0 sent to the export dialog; subclasses that know the real rate
     * override it.
     */
    public double getVideoFramerate() {
        return 0;
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    public ImageTransformBase getTouchedOverlay() {
        return touchedOverlay;
    }

    /**
     * Bound to the right handle, so any touch on it removes the selected overlay from the renderer
     * list matching its filter type. Other overlay types are only deselected, and true is always
     * returned so the event is consumed.
     */
    protected boolean onOverlayReleased(MotionEvent motionEvent) {
        if (touchedOverlay != null) {
            if (touchedOverlay instanceof TaggedImageFilter) {
                videoView.removeStickerOverlay(touchedOverlay);
            } else if (touchedOverlay instanceof AlphaRotateFilter) {
                videoView.removeTextOverlay(touchedOverlay);
            }
            touchedOverlay = null;
        }
        return true;
    }

    public List getOperations() {
        return operations;
    }

    /**
     * Pushes currentOperation to the renderer; callers set currentOperation first.
     */
    public void applyOperation() {
        videoView.setOperation(currentOperation);
    }

    /**
     * Only the first value from the text editor is used, passed on as the path for addMediaFile;
     * the time stamp starts the Save debounce.
     */
    private void onTitleSelected(String caption, String color) {
        addMediaFile(caption);
        lastClickTime = System.currentTimeMillis();
    }

    private void onStickersSelected(String[] images) {
        addMediaPaths(images);
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * A null pick from the thumbnail list is ignored, so the current operation stays in place.
     */
    private void onOperationSelected(int position, MediaItem item) {
        if (item != null) {
            currentOperation = item;
            applyOperation();
        }
    }

    /**
     * Wraps one non-null path in an array for addMediaPaths and raises the Giphy usage count that
     * showGifEditor checks against the daily limit.
     */
    public void addMediaPath(String path) {
        if (path != null) {
            addMediaPaths(new String[]{path});
            GiphyUsageTracker.incrementGiphyCount();
        }
    }

    public abstract void addMediaPaths(String[] paths);

    public abstract void addMediaFile(String path);

    /**
     * Applies previewRatio to the renderer and view size, then recenters: with a 1080 px screen
     * and a 810 px wide view, previewX is (1080 - 810) / 2 = 135.
     */
    private void applyPreviewSize() {
        videoView.setWhRatio(previewRatio);
        ListUtils.attachWithRatio(previewContainer, previewRatio, videoView);
        int width = videoView.getLayoutParams().width;
        previewX = (BaseApp.getScreenWidth(this) - width) / 2;
        // Overlay rotation is allowed only for a square preview, that is a ratio of exactly 1.
        videoView.setEnableOverlayRotate(previewRatio == 1);
        videoView.requestRender();
    }

    /**
     * Looks up the views, sets up the handles and window insets, then builds the toolbar, the
     * square preview, the GL view and the ads, in that order.
     */
    protected void initViews() {
        backStackBar = findViewById(ViewIds2.backStackBarId);
        rootContainer = findViewById(ViewIds2.rootId);
        previewContainer = rootContainer.findViewById(ViewIds2.previewId);
        progressBar = findViewById(ViewIds2.progressBarId);
        playButton = previewContainer.findViewById(ViewIds2.playButtonId);
        replayButton = previewContainer.findViewById(ViewIds2.replayButtonId);
        if (replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }
        pauseButton = previewContainer.findViewById(ViewIds2.pauseButtonId);
        leftWatermark = findViewById(ViewIds2.leftWatermarkId);
        rightWatermark = findViewById(ViewIds2.rightWatermarkId);
        // Handle width is known only after the first layout; the listener removes itself so the
        // size is read once and the handles start hidden.
        leftWatermark.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setWatermarkSize(leftWatermark.getWidth());
                        leftWatermark.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
        // The left handle drives zoom and rotation; the right one deletes the overlay through
        // onOverlayReleased.
        leftWatermark.setOnTouchListener(this::onOverlayTouch);
        rightWatermark.setOnTouchListener(this::onWatermarkTouch);
        SystemBars.setup(getWindow());
        // Both the toolbar and the secondary container get window inset padding so edge-to-edge
        // drawing does not place them under the system bars.
        View[] padded = new View[]{
                findViewById(ViewIds2.toolbarId),
                findViewById(ViewIds2.secondaryContainerId)};
        EdgeToEdgeHelper edgeHelper =
                EdgeToEdgeHelper.INSTANCE;
        edgeHelper.applyInsets(padded);
        edgeHelper.applyInsets(rootContainer);
        // addVideoView needs previewContainer, found above, and initPreview needs the banner
        // container in the layout, so this order holds.
        initToolbar();
        setupPreviewLayout();
        addVideoView();
        initPreview();
    }

    /**
     * Makes the preview container a square as wide as its measured width, then calls the
     * onPreviewSizeFixed hook.
     */
    private void setupPreviewLayout() {
        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before the size change because requestLayout below triggers
                        // another global layout, which would otherwise run this again.
                        previewContainer.getViewTreeObserver().
                                removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams params = previewContainer.getLayoutParams();
                        // The width is used for both sides: on a 1080 px wide container, both
                        // previewWidth and previewHeight become 1080.
                        previewHeight = previewContainer.getWidth();
                        previewWidth = previewHeight;
                        params.height = previewHeight;
                        params.width = previewWidth;
                        previewContainer.setLayoutParams(params);
                        previewContainer.requestLayout();
                        onPreviewSizeFixed();
                    }
                }
        );
    }

    /**
     * Inserted at index 0 so the play, pause and replay buttons already in the container draw
     * above the GL view.
     */
    protected void addVideoView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        previewContainer.addView(videoView, 0, params);
        videoView.setWhRatio(previewRatio);
    }

    protected void onPreviewSizeFixed() {
        Logger.debug("BaseVideoUIActivity", "onPreviewSizeFixed " + "previewWidth:" + previewWidth);
    }

    /**
     * Zooms and turns the selected overlay by dragging the left handle around its center. The zoom
     * is the current finger distance from the center divided by the distance at touch down, and
     * the angle change is the angle between the two offsets.
     */
    private boolean handleOverlayTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (touchedOverlay != null) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates minus the view's screen position give view-local
                    // coordinates, and the pan is measured from the view center, so both sit in
                    // the same space.
                    videoView.getLocationOnScreen(screenLocation);
                    final float touchX = motionEvent.getRawX() - screenLocation[0];
                    final float touchY = motionEvent.getRawY() - screenLocation[1];
                    touchStartX = touchedOverlay.getPanX() + (videoView.getWidth() / 2);
                    touchStartY = touchedOverlay.getPanY() + (videoView.getHeight() / 2);
                    dragDeltaX = touchX - touchStartX;
                    dragDeltaY = touchY - touchStartY;
                    startScale = touchedOverlay.getZoom();
                    // Distance from the overlay center to the finger at touch down; later
                    // distances are divided by it.
                    startDistance = (float) Math.sqrt(dragDeltaX * dragDeltaX + dragDeltaY * dragDeltaY);
                    startRotation = touchedOverlay.getRadians();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float moveX = motionEvent.getRawX() - screenLocation[0];
                    final float moveY = motionEvent.getRawY() - screenLocation[1];
                    final float a = moveX - touchStartX;
                    final float b = moveY - touchStartY;
                    double l = Math.sqrt(a * a + b * b);
                    // Example: startDistance 100 and a finger now 250 px from the center give
                    // scale 2.5, so a start zoom of 1 becomes 2.5.
                    float scale = (float) l / startDistance;
                    // A zoom of 3 or more is rejected and the previous zoom, angle and render stay
                    // as they are: 320 px in the example above would give 3.2 and be skipped.
                    if (startScale * scale < 3) {
                        touchedOverlay.setZoom(startScale * scale);
                        if (rotateEnabled) {
                            float deltaX = moveX - touchStartX;
                            float deltaY = moveY - touchStartY;
                            final float a1 = (float) angleBetween(dragDeltaX, dragDeltaY, deltaX, deltaY);
                            float rotation = startRotation + a1;
                            // Snap to multiples of 90 degrees when close enough.
                            final double snap = Math.PI / 2;
                            // rotation 1.60 rad leaves 0.029, so (int)(1.60 / 1.5708) = 1 and it
                            // snaps to 1.5708; 1.55 leaves 1.55 and is kept. For negative angles,
                            // % keeps the sign, so -1.60 snaps to -1.5708.
                            double remainder = Math.abs(rotation % snap);
                            if (remainder <= 0.08) {
                                float snappedAngle = (float) ((int) (rotation / snap) * snap);
                                rotation = snappedAngle;
                            }
                            touchedOverlay.setRadians(rotation);
                        }
                        refreshVideo();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Signed angle from the first vector to the second in radians, in the range -2π to 2π; it is
     * not wrapped to a half turn.
     */
    private static double angleBetween(float x1, float y1, float x2, float y2) {
        double angle1 = Math.atan2(y2, x2);
        double angle2 = Math.atan2(y1, x1);
        return angle1 - angle2;
    }

    public void refreshVideo() {
        videoView.requestRender();
    }

    /**
     * Busy and idle callbacks may come from other threads, so the progress overlay is changed on
     * the UI thread.
     */
    @Override
    public void onBusyStarted() {
        runOnUiThread(() -> showProgressBar());
    }

    @Override
    public void onBusyFinished() {
        runOnUiThread(() -> hideProgressBar());
    }

    @Override
    public void onGlSurfaceCreated() {
    }

    /**
     * A changed segment is handled on the UI thread because onOverlayChanged moves views and
     * commits fragments.
     */
    @Override
    public void onSegmentUpdated(ImageTransformBase overlay) {
        runOnUiThread(() -> onOverlayChanged(overlay));
    }

    /**
     * Passes the removed overlay on; the handles stay hidden unless watermarkActive is still set.
     */
    @Override
    public void onSegmentRemoved(ImageTransformBase overlay) {
        updateOverlayOnUi(overlay);
    }

    @Override
    public void onSegmentAdded(ImageTransformBase overlay) {
    }

    /**
     * Chooses a reaction by overlay type: media overlays get the corner handles and the overlay
     * tool panel, SimpleOverlay opens the watermark purchase sheet, and any other value, including
     * null, hides the handles and leaves the overlay panel.
     */
    private void onOverlayChanged(ImageTransformBase overlay) {
        if (overlay instanceof NamedUriOverlay ||
                overlay instanceof UriMediaOverlay) {
            watermarkActive = true;
            updateOverlayOnUi(overlay);
            touchedOverlay = overlay;
            Fragment current = currentFragment;
            // Attaches the panel only when it is neither current nor already added; the overlay's
            // state is applied in either case.
            boolean attach = current != overlayFragment && !overlayFragment.isAdded();
            OverlayFragment.applyOverlayState(overlayFragment, overlay, attach);
            if (attach) {
                showFragment(overlayFragment, 2);
            }
        } else if (overlay instanceof SimpleOverlay) {
            // The selection is cleared right after the sheet opens, so the overlay is not left
            // selected while the purchase result is pending.
            showPurchaseSheet("Watermark",
                    getString(StringIds2.watermarkMessage),
                    this::onPurchaseFinished2);
            videoView.clearSelection();
        } else {
            leftWatermark.setX(-3000);
            rightWatermark.setX(-3000);
            watermarkActive = false;
            // Only the overlay panel is closed here; other tool panels stay open.
            if (currentFragment == overlayFragment) {
                popToRoot();
            }
        }
    }

    /**
     * A purchase removes the watermark at once; otherwise the reward dialog is offered only when
     * the reward ad is enabled, created and ready.
     */
    private void onPurchaseFinished2(boolean purchased) {
        Logger.debug("BaseVideoUIActivity", "onPurchaseFinished() success:" + purchased);
        if (purchased) {
            videoView.removeWaterMark();
        } else if (rewardAdEnabled && rewardAd != null && rewardAd.isRewardReady()) {
            showExitDialog();
        } else {
            Logger.debug("BaseVideoUIActivity", "reward ad not ready");
        }
    }

    private boolean onOverlayTouch(View view, MotionEvent motionEvent) {
        return handleOverlayTouch(motionEvent);
    }

    private boolean onWatermarkTouch(View view, MotionEvent motionEvent) {
        return onOverlayReleased(motionEvent);
    }

    /**
     * Preference keys read by setDraftParams; subclasses can override them to keep separate output
     * settings.
     */
    public String getSizePrefKey() {
        return "PREF_OUTPUT_VIDEO_SIZE";
    }

    public String getQualityPrefKey() {
        return "PREF_OUTPUT_VIDEO_QUALITY";
    }

    protected void setWatermarkSize(int size) {
        this.watermarkSize = size;
        leftWatermark.setX(-3000);
        rightWatermark.setX(-3000);
    }

    /**
     * Fills draftParams from the current editor state: output size from the size preference and
     * preview ratio, quality, the selected ratio index, overlays split by kind, strokes, and for
     * non-premium users the watermark.
     */
    protected void setDraftParams(int appState) {
        float ratio = getVideoRatio();
        String sizePrefKey = getSizePrefKey();
        // The size preference is a string with default 1080; VideoUtils turns it and the ratio
        // into pixel dimensions.
        Point target =
                VideoUtils.getTargetSize(
                        Prefs.peekInstance().getString(sizePrefKey, "1080"),
                        ratio);
        String qualityKey = getQualityPrefKey();
        // valueOf throws IllegalArgumentException when the stored text is not a constant of
        // VideoQuality; BALANCED is used only when no value is stored.
        draftParams.kind = VideoQuality.valueOf(
                Prefs.peekInstance().getString(qualityKey, "BALANCED"));
        draftParams.type = effectFragment.getSelected();
        draftParams.width = target.x;
        draftParams.height = target.y;
        List<UriMediaOverlay> overlays = getStickerOverlays();
        // Reset first so an edit with no overlays leaves null lists, not empty ones or lists from
        // an earlier save.
        draftParams.layers = null;
        draftParams.stickers = null;
        if (overlays != null && !overlays.isEmpty()) {
            List<EditSettings> layerSettings = new ArrayList<>();
            List<EditSettings> stickerSettings = new ArrayList<>();
            for (UriMediaOverlay overlay : overlays) {
                // GIF overlays go to stickers and all other media overlays go to layers, keeping
                // the order of the source list within each group.
                if (overlay.isGif()) {
                    stickerSettings.add(new EditSettings(overlay));
                } else {
                    layerSettings.add(new EditSettings(overlay));
                }
            }
            draftParams.layers = layerSettings;
            draftParams.stickers = stickerSettings;
        }
        List<ImageTransformBase> strokes = getOverlays();
        draftParams.strokes = null;
        if (strokes != null && !strokes.isEmpty()) {
            List<EditSettings> settings = new ArrayList<>();
            for (ImageTransformBase stroke : strokes) {
                settings.add(new EditSettings(stroke));
            }
            draftParams.strokes = settings;
        }
        // The watermark settings are taken while updateImageUri(false) is in effect and restored
        // with updateImageUri(true) right after, so the live preview is left as it was.
        ImageTransformBase watermark = videoView.getWaterMarkOverlay();
        if (watermark instanceof ToggleImageFilter && !PremiumManager.isPremium()) {
            ToggleImageFilter overlay = (ToggleImageFilter) watermark;
            overlay.updateImageUri(false);
            draftParams.overlay = new EditSettings(watermark);
            overlay.updateImageUri(true);
        }
    }

    /**
     * The intent is not read here; the filter list is rebuilt and its first element becomes
     * current, which requires the list to be non-empty.
     */
    protected void setDefaultOperation(Intent intent) {
        operations = ListUtils.buildFilterList(false, null);
        currentOperation = (MediaItem) operations.get(0);
        rotateEnabled = true;
    }

    /**
     * Asks for media permissions under request code 103 unless full or partial access is granted;
     * onRequestPermissionsResult calls this again, so a denial leads to another request.
     */
    private void checkPermissionsAndLoad() {
        if (!PermissionHelper.hasAllPermissions(this) &&
                !PermissionHelper.hasPartialMediaPermissions(this)) {
            PermissionHelper.requestPermission(
                    this,
                    true,
                    103);
        } else {
            Intent intent = getIntent();
            setDefaultOperation(intent);
            // initFragments runs before initViews because view setup and the back stack listener
            // use the fragment fields.
            if (isSaveAllowed()) {
                initFragments();
                initViews();
            } else {
                logAndShowError(new Exception("Input Video is not Valid."));
            }
        }
    }

    /**
     * Adds a fragment under its class name as tag and back stack name: type 0 without a container,
     * type 1 into the secondary container, type 2 into the main container. A null, already added
     * or already current fragment is ignored.
     */
    public void showFragment(Fragment fragment, int type) {
        if (fragment == null || fragment.isAdded() ||
                currentFragment == fragment) {
            Logger.debug("BaseVideoUIActivity", "updateFragment() fragment is null or added or same fragment.");
            return;
        }
        try {
            // Using the class name as tag allows one instance per fragment class, and
            // onBackStackChanged uses the same name to find the current fragment.
            String tag = fragment.getClass().getName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A stale fragment of the same class is removed in a separate, immediately committed
            // transaction that is not added to the back stack, then a fresh transaction is started
            // for the add.
            Fragment copy = fm.findFragmentByTag(tag);
            if (copy != null) {
                ft.remove(copy);
                ft.commitNow();
                ft = fm.beginTransaction();
            }
            switch (type) {
                case 0:
                    ft.add(fragment, tag);
                    break;
                case 1:
                    ft.add(ViewIds2.secondaryContainerId, fragment, tag);
                    break;
                case 2:
                    // Type 2 panels replace each other: an open panel other than the main one is
                    // popped before the new one is added, so they do not stack.
                    if (currentFragment != mainFragment) {
                        fm.popBackStack();
                    }
                    ft.add(ViewIds2.containerId, fragment, tag);
                    break;
            }
            // Each show is one back stack entry, so a single back press or pop removes it again.
            ft.addToBackStack(tag);
            ft.commit();
            // Runs the commit now so onBackStackChanged has updated currentFragment before this
            // returns.
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
            logError(e);
        }
    }

    /**
     * Syncs currentFragment with the top back stack entry, shows the back bar only away from the
     * main fragment, and hides the overlay handles on returning to it.
     */
    private void onBackStackChanged(FragmentManager fm) {
        Logger.debug("BaseVideoUIActivity", "onBackStackChanged() count:" + fm.getBackStackEntryCount());
        // Read before currentFragment is replaced, so it reflects the panel being left: coming
        // back from the text or sticker picker keeps the handles.
        boolean pipMode = currentFragment instanceof StickerFragment ||
                currentFragment instanceof TextEditorFragment;
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            // The entry name is the fragment tag set in showFragment; an empty stack leaves
            // currentFragment null.
            String tag = fm.getBackStackEntryAt(count - 1).getName();
            currentFragment = fm.findFragmentByTag(tag);
        } else {
            currentFragment = null;
        }
        if (currentFragment == mainFragment) {
            backStackBar.setVisibility(View.GONE);
            if (!pipMode) {
                hideWatermarkOverlays();
            }
        } else {
            backStackBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flag first, then parks the handles and deselects in the renderer only if all
     * three views exist; the return value is always false.
     */
    protected boolean hideWatermarkOverlays() {
        watermarkActive = false;
        if (leftWatermark != null && rightWatermark != null &&
                videoView != null) {
            leftWatermark.setX(-3000);
            rightWatermark.setX(-3000);
            videoView.clearSelection();
            refreshVideo();
        }
        return false;
    }

    /**
     * Both methods change the overlay only when its visibility differs, so repeated busy or idle
     * calls do nothing.
     */
    private void hideProgressBar() {
        if (findViewById(ViewIds2.progressOverlay)
                .getVisibility() == View.VISIBLE) {
            findViewById(ViewIds2.progressOverlay).setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (findViewById(ViewIds2.progressOverlay) != null &&
                findViewById(ViewIds2.progressOverlay).getVisibility() == View.GONE) {
            findViewById(ViewIds2.progressOverlay).setVisibility(View.VISIBLE);
        }
    }

    /**
     * restoredParams.type is an index into the texture set: 0 keeps the default ratio of 1, and an
     * index at or beyond the list size is ignored. Type 2 in a five-item list uses the scale of
     * item 2.
     */
    private void restoreRatio() {
        if (restoredParams != null) {
            int type = restoredParams.type;
            if (type != 0) {
                List<ResolutionItem> list =
                        ListUtils.createTextureSet();
                if (type < list.size()) {
                    previewRatio = ((ResolutionItem) list.get(type)).getScale();
                }
            }
        }
    }

    /**
     * Shows the busy overlay, makes sure a draft folder and id exist, names the draft and asks the
     * renderer for a frame capture; saving continues when a frame arrives in onPreviewFrame.
     */
    protected void prepareDraftFile() {
        onBusyStarted();
        synchronized (this) {
            // Falls back to a search here when the background search from onCreate has not
            // finished; the lock keeps both searches from writing the fields at the same time.
            if (draftFile == null) {
                Pair<File, Integer> dir = DraftUtils.findFreeDraftFolder(getDraftDirectory());
                this.draftFile = dir.first;
                draftId = dir.second;
            }
        }
        // A restored draft keeps its index and label; a new one is named from the free folder id,
        // for example id 7 gives draft-7.
        if (restoredParams != null) {
            draftParams.index = restoredParams.index;
            draftParams.label = restoredParams.label;
        } else {
            draftParams.index = draftId;
            draftParams.label = "draft-" + draftParams.index;
        }
        videoView.requestToCapture(false);
    }

    protected boolean canSaveDraft() {
        return true;
    }

    /**
     * Base folder for DraftUtils.findFreeDraftFolder; the default is null and subclasses override
     * it.
     */
    protected String getDraftDirectory() {
        return null;
    }

    /**
     * Writes thumb.png into the folder that holds draftFile and stores its file URI as
     * draftParams.name. hasDraft is set before the write, so it stays true when the write throws.
     */
    protected void saveThumbnail(Bitmap bitmap) {
        hasDraft = true;
        File thumbFile = new File(draftFile.getParentFile(), "thumb.png");
        try {
            // Scales the captured frame with a factor of 0.6 before writing it.
            Bitmap localBitmap = BitmapTransforms.scaleBitmap(bitmap, 0.6f, true, true);
            BitmapIO.saveBitmap(localBitmap, thumbFile.getAbsolutePath());
            draftParams.name = Uri.fromFile(thumbFile).toString();
        } catch (IOException e) {
            CrashReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the ad settings, registers result launchers, restores a draft passed in the intent,
     * starts a draft folder search when no draft path was given, then runs the permission check
     * that builds the UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logBuilder = new StringBuilder("BaseVideoUIActivity");
        boolean isT1Country = SystemInfo.INSTANCE.isInTargetCountry();
        boolean enabledAdsFree = Prefs.peekInstance().getBoolean("EnableRemoveWatermark", false);
        Logger.debug("BaseVideoUIActivity", "onCreate() isT1:" + isT1Country + " remoteEnabled:" + enabledAdsFree);
        // The reward ad path is on only outside the target countries and when the
        // EnableRemoveWatermark preference is true.
        rewardAdEnabled = !isT1Country && enabledAdsFree;
        activityLaunchers = new SparseArray<>();
        registerLaunchers(activityLaunchers);
        loadingHelper = new PaywallPresenter(this, "VideoEditor");
        hasDraft = false;
        Intent intent = getIntent();
        // The draft object is kept only if the extra really is an EditProject; the path extra
        // alone sets hasDraft.
        if (intent.hasExtra("INTENT_DRAFT")) {
            Parcelable parcel = intent.getParcelableExtra("INTENT_DRAFT");
            if (parcel instanceof EditProject) {
                restoredParams = (EditProject) parcel;
            }
            if (intent.hasExtra("INTENT_DRAFT_PATH")) {
                String draftPath = intent.getStringExtra("INTENT_DRAFT_PATH");
                if (draftPath != null) {
                    draftFile = new File(draftPath);
                    hasDraft = true;
                }
            }
            Logger.debug("BaseVideoUIActivity", "hasDraft:" + hasDraft
                    + "draftFile:" + draftFile
                    + " restoreParams:" + restoredParams);
            // Runs before the views exist, so the restored ratio is already in previewRatio when
            // addVideoView and applyPreviewSize use it.
            restoreRatio();
        }
        restored = false;
        if (draftFile == null) {
            // The free draft folder is searched off the UI thread. draftFile and draftId are
            // written from that thread unless prepareDraftFile has already set them.
            // prepareDraftFile searches again if the result has not arrived yet.
            new Thread() {
                @Override
                public void run() {
                    Pair<File, Integer> result = DraftUtils.findFreeDraftFolder(getDraftDirectory());
                    synchronized (BaseVideoUIActivity.this) {
                        if (draftFile == null) {
                            draftFile = result.first;
                            draftId = result.second;
                        }
                    }
                }
            }.start();
        }
        // UI setup happens here or, after a permission request, later in
        // onRequestPermissionsResult.
        checkPermissionsAndLoad();
    }

    /**
     * Runs the restore once per activity; restored is reset in onCreate. It reapplies the saved
     * ratio selection to the effects grid.
     */
    protected void restoreDraftIfNeeded() {
        if (draftParams != null && !restored) {
            restored = true;
            CrashReporter.log("isRestored");
            if (effectFragment != null) {
                effectFragment.setSelected(restoredParams.type);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("BaseVideoUIActivity", "onStart()");
        onStartPlayer();
    }

    protected void onStartPlayer() {
        Logger.debug("BaseVideoUIActivity", "start()");
    }

    @Override
    protected void onStop() {
        Logger.debug("BaseVideoUIActivity", "onStop()");
        onStopPlayer();
        super.onStop();
    }

    /**
     * Stopping shows the play button and hides the replay and pause buttons; null checks cover a
     * stop before initViews has run.
     */
    protected void onStopPlayer() {
        Logger.debug("BaseVideoUIActivity", "stop()");
        if (playButton != null) playButton.setVisibility(View.VISIBLE);
        if (replayButton != null) replayButton.setVisibility(View.GONE);
        if (pauseButton != null) pauseButton.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        Logger.debug("BaseVideoUIActivity", "onResume()");
        super.onResume();
        if (videoView != null)
            videoView.onResume();
        // Clearing the guard allows another export after the user comes back to this screen.
        generated = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("BaseVideoUIActivity", "onPause()");
        if (videoView != null)
            videoView.onPause();
    }

    /**
     * Only ResolutionItem picks change the ratio; onReset then resizes the preview on the UI
     * thread.
     */
    protected void onRatioSelected(int index, MediaItem item) {
        if (item instanceof ResolutionItem) {
            previewRatio = ((ResolutionItem) item).getScale();
            onReset();
        }
    }

    @Override
    public void onReset() {
        runOnUiThread(() -> applyPreviewSize());
    }

    /**
     * On Android 13 and later, missing permissions are requested under code 104 before exporting;
     * older versions export at once.
     */
    public void startExport() {
        if (SystemInfo.INSTANCE.isAndroid13OrLater()) {
            if (!PermissionHelper.hasAllPermissions(this)) {
                PermissionHelper.requestPermission(
                        this, false,
                        104,
                        () -> finishEditing());
            } else {
                finishEditing();
            }
        } else {
            finishEditing();
        }
    }

    /**
     * Builds the result intent from fresh draft params, cancels notification 123 and starts the
     * draft save; the launch of the next screen follows in onSaveComplete.
     */
    private void finishEditing() {
        Logger.debug("BaseVideoUIActivity", " isGenerated:" + generated);
        // Both the permission callback and onRequestPermissionsResult case 104 call this, so the
        // flag makes any second call return early.
        if (generated)
            return;
        generated = true;
        setDraftParams(1);
        resultIntent = createResultIntent();
        resultIntent.putExtra("INTENT_PARAMS", draftParams);
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(123);
        }
        prepareDraftFile();
    }

    /**
     * The thumbnail is scaled and written on a new thread to keep disk work off the calling
     * thread.
     */
    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        new Thread(
                () -> {
                    onThumbnailReady(bitmap);
                }
        ).start();
    }

    private void onThumbnailReady(Bitmap bitmap) {
        saveThumbnail(bitmap);
        onSaveComplete();
    }

    /**
     * Runs on the background thread from onPreviewFrame, so the finish or the result launch is
     * posted to the UI thread; finishAfterSave is cleared before finishing.
     */
    private void onSaveComplete() {
        onBusyFinished();
        if (finishAfterSave) {
            finishAfterSave = false;
            runOnUiThread(() -> finish());
        } else {
            runOnUiThread(() -> returnDraftResult());
        }
    }

    /**
     * Adds the draft folder path and launches the next screen under key 102, whose result
     * onActivityResultDone handles.
     */
    private void returnDraftResult() {
        resultIntent.putExtra("INTENT_DRAFT_PATH", draftFile.getAbsolutePath());
        dispatchActivityResult(102, resultIntent);
    }

    @Override
    public void onRecordingChanged(boolean started) {
        runOnUiThread(() -> onBusyFinished());
    }

    @Override
    public void onFullSizeRequest(int index) {
    }

    /**
     * A save request that is not canceled stops when canSaveDraft returns false; otherwise an
     * eligible user first sees a purchase sheet, and the export dialog follows whatever the
     * purchase result.
     */
    protected void onSaveClicked(boolean canceled) {
        if (!canceled && !canSaveDraft()) {
            return;
        }
        String name = getClass().getSimpleName();
        if (PurchaseBottomSheet.Factory.isEligibleForShow(name)) {
            showPurchaseSheet("VideoEditor-Save",
                    getString(StringIds2.saveMessage),
                    this::showResolutionDialogLater);
            return;
        }
        showResolutionDialog();
    }

    /**
     * The purchase result is ignored; the export dialog is posted to the main looper so it opens
     * after the sheet's callback returns.
     */
    private void showResolutionDialogLater(boolean success) {
        runOnMain(this::showResolutionDialog);
    }


    protected void onReplay() {
        Logger.debug("BaseVideoUIActivity", "replay()");
        resetState();
        showPlayingState();
        replayed = true;
    }

    protected void showPlayingState() {
        Logger.debug("BaseVideoUIActivity", "play()");
        if (playButton != null) playButton.setVisibility(View.GONE);
        if (replayButton != null) replayButton.setVisibility(View.GONE);
        if (pauseButton != null) pauseButton.setVisibility(View.VISIBLE);
    }

    public void pickMusic() {
        Intent intent2Fg =
                new Intent(this, ClassRegistry.shopActivityClass);
        intent2Fg.putExtra("types", new String[]{"music"});
        intent2Fg.putExtra("select_mode", true);
        dispatchActivityResult(105, intent2Fg);
    }

    /**
     * Dispatches toolbar and tool buttons by view id; the close button and the back bar both act
     * as back.
     */
    public void onBtnClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds2.toolsButton) {
            showFragment(toolsFragment, 2);
        } else if (viewId == ViewIds2.effectsButton) {
            showFragment(effectFragment, 2);
        } else if (viewId == ViewIds2.textButton) {
            showTextPicker();
        } else if (viewId == ViewIds2.stickerButton) {
            showStickerPicker();
        } else if (viewId == ViewIds2.gifButton) {
            showGiphyPicker();
        } else if (viewId == ViewIds2.closeButton) {
            onBackPressed();
        } else if (viewId == ViewIds2.backStackBarId) {
                onBackPressed();
        } else if (viewId == ViewIds2.saveButton) {
            // Example: a sticker chosen at time t blocks Save taps until t + 1500 ms, so a tap at
            // t + 1000 is ignored and one at t + 1600 goes on.
            if ((System.currentTimeMillis() - lastClickTime) < 1500)
                return;
            onSaveClicked(false);
        }
    }

    protected void showPausedState() {
        Logger.debug("BaseVideoUIActivity", "pause()");
        if (playButton != null) playButton.setVisibility(View.VISIBLE);
        if (replayButton != null) replayButton.setVisibility(View.VISIBLE);
        if (pauseButton != null) pauseButton.setVisibility(View.GONE);
    }

    protected void resetState() {
        Logger.debug("BaseVideoUIActivity", "reset()");
        if (pauseButton != null) pauseButton.setVisibility(View.GONE);
        if (playButton != null) playButton.setVisibility(View.VISIBLE);
    }

    public void showTextPicker() {
        showPausedState();
        showFragment(textFragment, 1);
    }

    public void showStickerPicker() {
        showStickerPickerWithCount(getStickerOverlays().size());
    }

    /**
     * Limits a pick to the free slots out of 10, for example 3 existing stickers allow 7 more; the
     * bundle is updated in place when the fragment already has arguments.
     */
    protected void showStickerPickerWithCount(int count) {
        showPausedState();
        Bundle args = stickerFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            stickerFragment.setArguments(args);
        }
        args.putInt("MAX_STICKER_COUNT", 10 - count);
        showFragment(stickerFragment, 1);
    }

    /**
     * The Giphy dialog is built once with dark theme, five content types, a confirmation screen
     * and rating g; the selection listener is set again on each call.
     */
    public void showGiphyPicker() {
        if (gifFragment == null) {
            final GPHSettings settings = new GPHSettings();
            settings.setTheme(GPHTheme.Dark);

            settings.setMediaTypeConfig(new GPHContentType[]{
                    GPHContentType.recents,
                    GPHContentType.emoji,
                    GPHContentType.sticker,
                    GPHContentType.text,
                    GPHContentType.gif
            });
            settings.setShowConfirmationScreen(true);
            settings.setRating(RatingType.g);

            gifFragment = GiphyDialogFragment.newInstance(settings,
                    getString(StringIds2.giphyHint), Boolean.TRUE);
        }
        gifFragment.setGifSelectionListener(new GiphyDialogFragment.GifSelectionListener() {

            @Override
            public void onGifSelected(Media media, String searchQuery,
                          GPHContentType contentType) {
                showGifEditor(media);
            }

            @Override
            public void onDismissed(GPHContentType selectedContentType) {
                Logger.debug("BaseVideoUIActivity", "onDismissed()");
                onBackPressed();
            }

        });
        // Type 0 adds the dialog without a container but still pushes a back stack entry, which
        // onDismissed pops through onBackPressed.
        showFragment(gifFragment, 0);
    }

    /**
     * Non-premium users are limited per day: the allowed count comes from FreeGiphyCount, where a
     * missing or non-positive value becomes 1. With an allowance of 3 and 3 used today, the limit
     * dialog shows and no GIF loads.
     */
    private void showGifEditor(Media media) {
        if (!PremiumManager.isPremium()) {
            long freeGiphyCount =
                    Prefs.peekInstance().getLong("FreeGiphyCount", 1L);
            freeGiphyCount = freeGiphyCount > 0 ? freeGiphyCount : 1;
            int curDayGiphyCount =
                    Prefs.peekInstance().getInt("PREF_CUR_DAY_GIPHY_COUNT", 0);
            Logger.debug("BaseVideoUIActivity", "showGifEditorFrag() freeGiphyCount:" + freeGiphyCount +
                    " curDayGiphyCount:" + curDayGiphyCount);
            // The OK button of the limit dialog opens the GIF paywall.
            if (curDayGiphyCount >= freeGiphyCount) {
                new MaterialAlertDialogBuilder(this, ColorIds.DIALOG_THEME)
                        .setTitle(StringIds2.gifLimitTitle)
                        .setMessage(StringIds2.gifLimitMessage)
                        .setPositiveButton(android.R.string.ok,
                                (dialogInterface, i) -> {
                                    onGifLimitConfirmed(dialogInterface, i);
                                })
                        .show();
                return;
            }
        }
        // The busy overlay shows while MediaUrlTask resolves the selected media.
        onBusyStarted();
        MediaUrlTask urlTask = new MediaUrlTask(this);
        urlTask.execute(media);
    }

    private void onGifLimitConfirmed(DialogInterface dialog, int which) {
        showGifLoading("GIF");
    }

    public void showGifLoading(String mediaType) {
        if (loadingHelper != null) {
            loadingHelper.showPaywall(mediaType);
        }
    }

    /**
     * Overridden with an empty body, so menu providers passed to this overload are not added.
     */
    @Override
    public void addMenuProvider(MenuProvider menuProvider,
                                LifecycleOwner owner, Lifecycle.State state) {

    }

    /**
     * Adds the permission state to the log text, reports the error, and shows the invalid video
     * dialog on the UI thread.
     */
    protected void logAndShowError(final Exception e) {
        boolean isVideoEditorPermissionsGranted =
                PermissionHelper.hasAllPermissions(this);
        boolean hasPartialPermission = PermissionHelper.hasPartialMediaPermissions(this);
        logBuilder.append(" isVideoEditorPermissionsGranted:")
                .append(isVideoEditorPermissionsGranted);
        logBuilder.append(" hasPartialMediaPermissions:")
                .append(hasPartialPermission);
        logError(e);
        runOnUiThread(() -> showInvalidVideoDialog());
    }

    /**
     * logBuilder keeps growing over the activity's life, so each report carries every earlier
     * appended message.
     */
    protected void logError(final Exception e) {
        logBuilder.append(" Message:").append(e.getMessage());
        CrashReporter.log(logBuilder.toString());
        CrashReporter.logException(e);
    }

    private void showInvalidVideoDialog() {
        new MaterialAlertDialogBuilder(BaseVideoUIActivity.this, ColorIds.DIALOG_THEME)
                .setTitle("Not Valid Video File")
                .setMessage("We cannot find a video stream in your selected video file")
                .setPositiveButton(android.R.string.ok,
                        (dialogInterface, i) -> {
                            onInvalidVideoDismissed(dialogInterface, i);
                        })
                .show();
    }

    private void onInvalidVideoDismissed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * A current fragment that is a Callback2 reporting isReady keeps the back press for itself and
     * nothing else happens.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof Callback2 &&
                ((Callback2) currentFragment).isReady()) {
            Logger.debug("BaseVideoUIActivity", "fragment has submenu");
            return;
        }
        // More than one entry means a tool panel is open, so it is closed; at the root, exit
        // handling depends on isFinishOnBack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (!isFinishOnBack()) {
            onBackNavigation();
        } else {
            finish();
        }
    }

    /**
     * Picks the exit flow from shouldConfirmExit, hasDraft and whether the exit dialog helper has
     * an ad ready; a draft with no ad ready saves and finishes without asking.
     */
    protected void onBackNavigation() {
        boolean isAdReady = exitDialogHelper != null && exitDialogHelper.isAdReady();
        if (shouldConfirmExit()) {
            if (hasDraft) {
                if (isAdReady) {
                    exitDialogHelper.showDialog(0, 0, 0,
                            () -> saveBeforeExit(),
                            () -> Unit.INSTANCE);
                } else {
                    prepareForSave();
                }
            } else {
                // In both dialogs of this branch the first action, or the negative button,
                // finishes without saving, and the second, or the positive button, saves and then
                // finishes.
                if (isAdReady) {
                    exitDialogHelper.showDialog(StringIds2.exitMessage,
                            StringIds2.cancelLabel,
                            StringIds2.exitLabel,
                            () -> finishAndReturn(),
                            () -> saveAndReturn());
                } else {
                    MaterialAlertDialogBuilder builder =
                            SystemInfo.INSTANCE.newRequestBuilder(this, StringIds2.dialogTitle,
                                    StringIds2.exitMessage);
                    builder.setNegativeButton(StringIds2.cancelLabel,
                            (dialog, which) -> onConfirmExit(dialog, which));
                    builder.setPositiveButton(StringIds2.exitLabel,
                            (dialog, which) -> onConfirmSave(dialog, which));
                    builder.show();
                }
            }
        } else {
            // Discard branch: OK finishes without saving, cancel only closes the dialog.
            if (isAdReady) {
                exitDialogHelper.showDialog(StringIds2.discardMessage,
                        android.R.string.ok, android.R.string.cancel,
                        () -> exitWithoutSave(),
                        () -> Unit.INSTANCE);
            } else {
                MaterialAlertDialogBuilder builder =
                        SystemInfo.INSTANCE.newRequestBuilder(this, StringIds2.dialogTitle,
                                StringIds2.discardMessage);
                builder.setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton(android.R.string.ok,
                        (dialog, which) -> onCancelExit(dialog, which));
                builder.show();
            }
        }
    }

    /**
     * These wrappers return Unit.INSTANCE because the exit dialog helper takes Kotlin function
     * callbacks.
     */
    private Unit saveAndReturn() {
        prepareForSave();
        return Unit.INSTANCE;
    }

    private Unit finishAndReturn() {
        finish();
        return Unit.INSTANCE;
    }

    private Unit exitWithoutSave() {
        finish();
        return Unit.INSTANCE;
    }

    private Unit saveBeforeExit() {
        prepareForSave();
        return Unit.INSTANCE;
    }

    /**
     * Posts rather than runs, so the runnable waits until the current main thread message is done
     * even when already on that thread.
     */
    private void runOnMain(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Marks the save to end in finish, fills the draft params at once and starts the draft file
     * and capture on the UI thread.
     */
    private void prepareForSave() {
        finishAfterSave = true;
        setDraftParams(2);
        runOnUiThread(() -> prepareDraftFile());
    }

    /**
     * Offers a reward ad for removing the watermark; cancel only closes the dialog.
     */
    private void showExitDialog() {
        new MaterialAlertDialogBuilder(this, ColorIds.DIALOG_THEME)
                .setTitle(StringIds2.rewardTitle)
                .setMessage(StringIds2.rewardMessage)
                .setNegativeButton(
                        android.R.string.cancel,
                        (d, b) -> d.dismiss())
                .setPositiveButton(
                        StringIds2.rewardLabel,
                        (d, b) -> onRewardDialogConfirm(d, b))
                .show();
    }

    /**
     * Readiness is checked again on confirm, since the ad may no longer be available when the user
     * taps.
     */
    private void onRewardDialogConfirm(DialogInterface dialog, int which) {
        if (rewardAd != null && rewardAd.isRewardReady()) {
            rewardAd.showRewardAd(this::onRewardGranted);
        } else {
            Logger.debug("BaseVideoUIActivity", "reward ad not ready");
        }
    }

    private void onRewardGranted() {
        videoView.removeWaterMark();
    }

    @Override
    public void onTrimMemory(int trimMemoryLevel) {
        super.onTrimMemory(trimMemoryLevel);
        Logger.debug("BaseVideoUIActivity", "trimMemoryLevel:" + trimMemoryLevel);
    }

    /**
     * Releases the banner, the exit dialog helper and the reward ad before the activity is
     * destroyed; each may be null when setup never ran.
     */
    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
        }
        if (exitDialogHelper != null) {
            exitDialogHelper.dismissAndDestroy();
        }
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        Logger.debug("BaseVideoUIActivity", "onDestroy()");
        super.onDestroy();
    }

    /**
     * Code 103 retries the permission check and UI setup, code 104 continues the export whatever
     * the grant results, and other codes go to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Logger.debug("BaseVideoUIActivity", "onRequestPermissionsResult() requestCode:" + requestCode);
        switch (requestCode) {
            case 103:
                checkPermissionsAndLoad();
                break;
            case 104:
                finishEditing();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
