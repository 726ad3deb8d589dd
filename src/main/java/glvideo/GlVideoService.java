package glvideo;

import android.content.Intent;
import android.graphics.SurfaceTexture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import app.edit.EditParams;
import app.edit.EditSettings;
import app.gl.GlImageOverlay;
import app.gl.ImageTransformBase;
import app.media3.AudioTrackInfo;
import app.recorder2.RenderCallback;
import app.util.ListUtils;
import app.video.service.BaseVideoService;
import logging.Logger;
import model.EditProject;

/**
 * The GL export service under its older names, on top of {@link BaseVideoService}: loadIntentData
 * runs after initParams, processVideo is the encoding step, handleError is logError and
 * reportProgress is setProgress. As the recorder's RenderCallback it maps onStart to onPrepare,
 * onZoom to onVideoChanged and onFrameAvailable to onDrawFrame, all on the GL thread.
 */
public abstract class GlVideoService extends BaseVideoService implements RenderCallback {
    /** params, as the older code names it */
    protected EditProject options;
    /** audioModel, as the older code names it */
    protected AudioTrackInfo audioTrack;
    /** layers drawn over every frame, e.g. GIF stickers */
    protected final List overlays = new ArrayList();
    /** filter items, indexed by EditSettings.getEffectIndex() */
    protected List mediaItems = new ArrayList();
    /** the value reportProgress treats as done */
    protected int maxProgress = 100;

    /**
     * Encodes the whole video; called once the parameters are loaded.
     */
    protected abstract void processVideo() throws IOException, InterruptedException, TimeoutException;

    public abstract void onDrawFrame(SurfaceTexture videoTexture, long presentationTimeUs);

    @Override
    protected void initParams(Intent pStartIntent) throws Exception {
        super.initParams(pStartIntent);
        loadIntentData(pStartIntent);
    }

    /**
     * Reads the export parameters; initParams has already parsed params and the output.
     */
    protected void loadIntentData(Intent intent) {
        options = params;
        audioTrack = audioModel;
        // The list the editor's filter panel shows (EditorActivity.getItems).
        mediaItems = ListUtils.buildFilterList(false, null);
    }

    @Override
    protected void runEncoding() {
    }

    @Override
    protected void finishEncoding() throws IOException, InterruptedException, TimeoutException {
        processVideo();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void logError(Throwable e) {
        handleError(e);
    }

    protected void handleError(Throwable e) {
        super.logError(e);
    }

    protected void reportProgress(int progress) {
        setProgress(progress);
    }

    /**
     * Restores a layer's transform as saved in the editor, in the editor's view size. onPrepare
     * later moves it to the output size.
     */
    protected void configureOverlay(ImageTransformBase overlay, EditSettings settings) {
        overlay.setViewWidth(settings.getDisplayWidth());
        overlay.setViewHeight(settings.getDisplayHeight());
        overlay.setPanX(settings.getCenterX());
        overlay.setPanY(settings.getCenterY());
        overlay.setZoom(settings.getBaseScale());
        overlay.setRadians(settings.getAngle());
        overlay.setScaleX(settings.getWidthRatio());
        overlay.setScaleY(settings.getHeightRatio());
        overlay.setFlipX(settings.getFlipH());
        overlay.setFlipY(settings.getFlipV());
        overlay.setNeedsInit(false);
        if (overlay instanceof EditParams) {
            ((EditParams) overlay).setStartF(settings.getStartF());
            ((EditParams) overlay).setEndF(settings.getEndF());
        }
    }

    /**
     * GL setup of the overlays on the encoder's context: program, textures, then the output size.
     */
    public void onPrepare() {
        for (Object item : overlays) {
            ImageTransformBase overlay = (ImageTransformBase) item;
            if (overlay instanceof GlImageOverlay) {
                ((GlImageOverlay) overlay).reapplyFilters();
            }
            overlay.onSizeChanged(videoWidth, videoHeight);
            overlay.setViewSize(videoWidth, videoHeight);
        }
    }

    /**
     * The decoded video size changed, e.g. at the first frame of a clip.
     */
    public void onVideoChanged(float videoWidth, float videoHeight) {
        Logger.d("GlVideoService", "onVideoChanged() width:" + videoWidth + " height:" + videoHeight);
    }

    /**
     * Draws the overlays over the current frame. progress is the done fraction of the output and
     * timeMs the frame time.
     */
    protected void updateProgress(float progress, long timeMs) {
        for (Object item : overlays) {
            drawLayer((ImageTransformBase) item, timeMs);
        }
    }

    protected void drawLayer(ImageTransformBase layer, long timeUs) {
        layer.drawContent();
    }

    @Override
    public void onStart() {
        onPrepare();
    }

    @Override
    public void onZoom(float oldZoom, float newZoom) {
        onVideoChanged(oldZoom, newZoom);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture, long timeStampNs) {
        onDrawFrame(surfaceTexture, timeStampNs);
    }
}
