package controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import app.camera.callback.CameraListener;
import app.gl.ImageTransformBase;
import camera2.BaseCameraActivity;
import glview.BaseGlSurfaceView;
import media.MediaItem;
import resources.IdResources;

/**
 * Base of the capture screen's controller: finds the views, puts the camera view into the screen
 * and passes the shutter button's clicks to onCaptureClick. It is also the camera view's listener;
 * the editor callbacks of CameraListener do nothing here.
 */
public abstract class CaptureController implements BackPressHandler, CameraListener {

    protected final BaseCameraActivity activity;
    /** Log of the camera view and the recorder (passed to CameraGlView and FileUtils.broadCast). */
    protected final StringBuilder appContext = new StringBuilder();
    protected BaseGlSurfaceView cameraView;
    protected List items;
    protected List primaryItems = new ArrayList();
    protected List secondaryItems = new ArrayList();
    protected MediaItem primaryItem;
    protected MediaItem secondaryItem;
    protected int selectionMode;
    /** Set from the caller's INTENT_DONE_TO_FINISH: hand the clip back instead of opening a preview. */
    protected boolean returnResult;
    protected Toolbar toolbar;
    protected View controlsView;
    protected Drawable backgroundDrawable;
    protected int accentColor;
    private View progressView;

    public CaptureController(BaseCameraActivity activity) {
        this.activity = activity;
    }

    /** Called by the activity's onCreate after its content view is set. */
    public void onCreate() {
        initData();
        initViews();
        createCameraView();
        ((ViewGroup) activity.findViewById(IdResources.cameraContainer)).addView(cameraView);
        activity.findViewById(IdResources.shutterButton).setOnClickListener(v -> onBtnClick(v.getId()));
        refreshItems();
    }

    public void onResume() {
        cameraView.onResume();
    }

    public void onPause() {
        cameraView.onPause();
    }

    protected void initData() {
        Intent intent = activity.getIntent();
        returnResult = intent != null && intent.getBooleanExtra("INTENT_DONE_TO_FINISH", false);
        toolbar = activity.findViewById(IdResources.toolbar);
        progressView = activity.findViewById(IdResources.progress);
        prepareItems();
    }

    protected abstract void initViews();

    protected abstract void createCameraView();

    /** Fills the item lists; the only item is the camera image without a filter. */
    protected void prepareItems() {
        primaryItems.clear();
        secondaryItems.clear();
        primaryItems.add(new MediaItem() {
        });
        items = primaryItems;
    }

    protected MediaItem pickItem(List list) {
        return list.isEmpty() ? null : (MediaItem) list.get(0);
    }

    public abstract void refreshItems();

    public abstract void applyOperation();

    public abstract void toggleRecording();

    public abstract void onZoomChange(int currentZoom);

    public void onBtnClick(int id) {
        if (id == IdResources.shutterButton) {
            onCaptureClick();
        }
    }

    protected void onCaptureClick() {
        toggleRecording();
    }

    public void onPageSelected(int offset) {
        applyOperation();
    }

    protected void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPress() {
        return true;
    }

    @Override
    public void onRecordingChanged(boolean isActive) {
    }

    @Override
    public void onGlSurfaceCreated() {
    }

    @Override
    public void onBusyFinished() {
    }

    @Override
    public void onSegmentAdded(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentUpdated(ImageTransformBase segment) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onBusyStarted() {
    }

    @Override
    public void onPreviewFrame(Bitmap bitmap) {
    }

    @Override
    public void onFullSizeRequest(int fullSizeRequest) {
    }
}
