package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.base.ClassRegistry;
import app.camera.callback.CameraListener;
import app.edit.BaseActivity;
import app.filter.TextureFilter;
import app.gl.ImageTransformBase;
import media.MediaItem;
import app.photopreview.ViewIds;
import app.util.ListUtils;
import logging.Logger;
import app.util.RendererNames;
import collage.base.Limits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Hosts the renderer view glView inside panelLayout and keeps the filter lists used for default
 * and random picks.
 */
public abstract class BaseUIHelper extends BaseUiHelper implements CameraListener,BaseUiHelper.PanelCallback {
    protected Set listeners;
    protected float intensity;
    protected List assetFilters;
    protected List allFilters;
    protected MediaItem defaultFilter;
    protected MediaItem currentFilter;
    protected MediaItem currentAssetFilter;
    protected List textureSet;
    protected List randomFilters;
    protected Limits glView;
    protected StringBuilder debugLog;

    int stage;
    private boolean surfaceAdded;
    private boolean helperInitialized;

    protected BaseUIHelper(BaseActivity activity) {
        this(activity, activity.findViewById(ViewIds.editPanelRoot));
    }

    /**
     * The log starts with the concrete class name, so entries show which helper wrote them.
     */
    BaseUIHelper(BaseActivity activity, View view) {
        super(activity, view);
        debugLog = new StringBuilder();
        debugLog.append(this.getClass().getName()).append(" ");
    }

    /**
     * Index 0 places glView beneath the panel's other children, at full width and wrap-content
     * height (-1 and -2 are MATCH_PARENT and WRAP_CONTENT).
     */
    private void getFlipY() {
        glView.setAlpha(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        panelLayout.addView(glView, 0, params);
    }

    private void applyWhRatio() {
        glView.setWhRatio(intensity);
        ListUtils.attachWithRatio(this.panelLayout, intensity, glView);
    }

    /**
     * Close and back both dismiss the modal, and getScaleType runs only after the dismiss
     * animation ends. Other ids are ignored.
     */
    public void onMenuItemSelected(int item) {
        if (item == ViewIds.menuClose || item == ViewIds.menuBack) {
            this.dismissModal(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseUIHelper.this.getScaleType();
                }
            });
        }
    }

    public abstract void getIndex();

    /**
     * Math.random() is below 1, so the index is within 0..size-1. Example: size 4 and 0.99 give 3.
     * An empty list gives 0, which fails the check, so a null or empty list leaves currentFilter
     * unchanged.
     */
    protected void getSourceHeight() {
        if (this.randomFilters != null) {
            int index = (int) (Math.random() * (double) this.randomFilters.size());
            if (index < this.randomFilters.size()) {
                this.currentFilter = (MediaItem) this.randomFilters.get(index);
            }
        }
    }

    /**
     * Same pick as getSourceHeight, with the same empty and null handling, for currentAssetFilter.
     */
    protected void getSourceWidth() {
        if (this.assetFilters != null) {
            int index = (int) (Math.random() * (double) this.assetFilters.size());
            if (index < this.assetFilters.size()) {
                this.currentAssetFilter = (MediaItem) this.assetFilters.get(index);
            }
        }
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        // getFlipX is posted to the UI thread whatever thread delivers this event.
        this.activity.runOnUiThread(this::getFlipX);
    }

    public abstract void getRotation();

    public void setStage(int stage) {
        this.stage = stage;
    }

    protected void getDebugLog() {
        this.glView.setOperation(this.currentFilter, this.currentAssetFilter);
    }

    /**
     * onRendererReady fires only on the first call, while onPause2 runs on every call.
     */
    protected void getFlipX() {
        if (!this.surfaceAdded) {
            this.surfaceAdded = true;
            this.activity.onRendererReady();
        }

        this.onPause2();
    }

    @Override
    public void onProgress(int progress) {
    }

    public void getScaleY() {
    }

    @Override
    public void onSegmentAdded(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase segment) {
    }

    @Override
    public void onFirstSliderChanged(float progress) {
    }

    @Override
    public void onPreviewFrame(Bitmap frame) {
        this.onPause2();
    }

    @Override
    public void onModeChanged(boolean enabled) {
    }

    /**
     * Initialization runs once per instance, but stage is reset to 5 on every call.
     */
    @Override
    public void getCachedPath() {
        if (!this.helperInitialized) {
            this.getRatioY();
            this.helperInitialized = true;
        }

        this.stage = 5;
    }

    protected void getPanX() {
        Logger.debug("BaseUIHelper", "addSurfaceViewDelayed()");
        // new Handler() binds to the calling thread's Looper, so the caller needs one. getFlipY
        // then runs on that thread 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> this.getFlipY(), 100);
    }

    protected abstract void getPanY();

    @Override
    public void onReset() {
        this.activity.runOnUiThread(() -> this.applyWhRatio());
    }

    @Override
    public void onSecondSliderChanged(float progress) {
    }

    @Override
    public void onFirstSliderReleased(float progress) {
    }

    @Override
    public void onSecondSliderReleased(float progress) {
    }

    @Override
    public void onMenuItemClicked(int menuId) {
    }

    @Override
    public void onSegmentUpdated(ImageTransformBase segment) {
    }

    // Picks a random item from a randomly chosen one of the given lists.
    public MediaItem pickRandom(List... items) {
        // Returns null when no lists are given. Otherwise one list is chosen at random, then one
        // item from it; an empty chosen list makes get(0) throw. Example: 3 lists use list index
        // 0, 1 or 2.
        if (items != null && items.length > 0) {
            List randomList;
            if (items.length == 1) {
                randomList = items[0];
                return (MediaItem) randomList.get((int) (Math.random() * (double) randomList.size()));
            } else {
                randomList = items[(int) (Math.random() * (double) items.length)];
                return (MediaItem) randomList.get((int) (Math.random() * (double) randomList.size()));
            }
        } else {
            return null;
        }
    }

    protected void startEditor(Uri imagePath) {
        Intent intent = new Intent(this.activity, ClassRegistry.editorActivity);
        intent.setData(imagePath);
        // Always uses request code 1.
        activity.startActivityForResult(1, intent);
    }

    protected abstract void getScaleType();


    /**
     * Loads every filter list and sets defaults. The renderer name stays empty when there is no
     * glView. allFilters and textureSet must be non-empty, because get(0) is called on both.
     * currentAssetFilter is set only when asset filters exist. Intensity starts at 1.0.
     */
    protected void getRatioY() {
        Logger.debug("BaseUIHelper", "initHelper()");
        this.debugLog.append(" initHelper()");
        String rendererName = "";
        if (this.glView != null) {
            rendererName = this.glView.getGlRenderer();
        }

        this.assetFilters = ListUtils.loadAssetFilters(this.activity.getAssets());
        this.allFilters = ListUtils.buildFilterList(false, RendererNames.resolve(rendererName));
        this.textureSet = ListUtils.createTextureSet();
        this.randomFilters = new ArrayList();
        Iterator iterator = this.allFilters.iterator();

        // Only filters that need no extra texture are eligible for random picks.
        while (true) {
            MediaItem f;
            // Every entry of allFilters is cast to TextureFilter, so each must be one. When the
            // iterator runs out, the defaults are set and the method returns.
            do {
                if (!iterator.hasNext()) {
                    this.currentFilter = (MediaItem) this.allFilters.get(0);
                    if (this.assetFilters.size() > 0) {
                        this.currentAssetFilter = (MediaItem) this.assetFilters.get(0);
                    }

                    this.defaultFilter = (MediaItem) this.textureSet.get(0);
                    this.intensity = 1.0F;
                    return;
                }

                MediaItem filter = (MediaItem) iterator.next();
                f = filter;
            } while (((TextureFilter) f).needsTexture());

            this.randomFilters.add(f);
        }
    }

    /**
     * The bottom bar is hidden only if it exists. The toolbar is then scrolled back to the origin.
     */
    protected void getRatioX() {
        this.activity.setToolbar(this.toolbar);
        if (this.activity.getBottomBar() != null) {
            this.activity.getBottomBar().setVisible(false);
        }

        this.toolbar.scrollTo(0, 0);
    }

}
