/*
 * Renders collage videos with several cells: each clip is drawn into one cell of a CellSplitView
 * grid over a background that is a solid color, an image, or a blurred copy of the first clip.
 * loadIntentData checks the clips and picks the grid. onPrepare builds the background renderer and
 * one texture renderer per clip, and onVideoChanged resizes those renderers to the decoded frame
 * size. For each frame, drawVideoFrame may run a blur pass offscreen, then draws the background
 * and each cell's layer inside its own viewport. layers and videoClips are aligned by index with
 * the grid's cells, so the grid must not have more cells than there are clips.
 */
package app.video2;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;

import app.audio.VideoUtils;
import app.background.BlurBackground;
import app.edit.EditSettings;
import app.filter.GaussianBlurFilter;
import app.fuzzy.CellSplitView;
import app.gl.ImageTransformBase;
import app.media2.Angles;
import app.media3.VideoTrackInfo;
import app.overlay.BlurredOverlay;
import app.overlay.ColorRectOverlay;
import app.overlay2.GifOverlay;
import app.render.gl.OesTextureRenderer;
import logging.Logger;
import itemcatalog.ItemCatalog;
import media.PlayerOptions;
import media.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class EffectVideoService extends BaseVideoService {
    private String uriString;
    private int filterType;//1: color, 2: image uri, 3: image by id, 4: blur background
    private int filterParam;//blur radius, color or image id
    /**
     * Per-cell EditSettings read from opt.overlays; entry i configures layers[i] and is drawn in
     * cell i.
     */
    private List videoClips;
    /**
     * The cell grid chosen from the catalog and sized to the output in pixels.
     */
    private CellSplitView stickerLayer;
    private List <ImageTransformBase> layers;
    /**
     * Draws the first clip at 150 by 150 pixels as the source for the blurred background.
     */
    private OesTextureRenderer mainLayer;

    /**
     * Background drawn under all cells and drawn again under movable cells.
     */
    private ColorRectOverlay overlayRenderer;

    /**
     * Offscreen target and blur pass, used only when filterType is 4.
     */
    private GaussianBlurFilter frameBuffer;

    @Override
    protected void loadIntentData(Intent intent) {
        super.loadIntentData(intent);
        PlayerOptions opt = (PlayerOptions) options;
        for (Object obj : segments) {
            VideoTrackInfo info = (VideoTrackInfo) obj;
            // The whole export fails on the first invalid clip, and the message names its uri.
            if (!VideoUtils.isValidVideoInfo(info))
                throw new RuntimeException("Some video file not valid:" + info.uri);
        }
        videoClips = opt.overlays;
        layers = new ArrayList<>();
        filterType = opt.backgroundMode;
        filterParam = opt.backgroundValue;
        uriString = opt.backgroundSource;
        int backgroundIndex = opt.filterPosition;
        List allItems = ItemCatalog.getAllItemsUpTo(5);
        stickerLayer = (CellSplitView) allItems.get(backgroundIndex);
        stickerLayer.setViewSize(videoWidth, videoHeight);
        stickerLayer.sortCells();
        // A single cell gets no border; several cells are separated by a border width of 0.02.
        if (stickerLayer.getCellCount() == 1)
            stickerLayer.setBorderWidth(0.0f);
        else
            stickerLayer.setBorderWidth(0.02f);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        overlayRenderer = new BlurredOverlay();
        overlayRenderer.reapplyFilters();
        if (filterType == 4) {
            int radius = filterParam;
            // Radii outside the range are set to 25 rather than clamped to the nearer end, so both
            // -1 and 40 become 25.
            if (radius < 0 || radius > 25) {
                radius = 25;
            }
            frameBuffer = new GaussianBlurFilter(radius);
            frameBuffer.allocateBuffers();
            frameBuffer.reapplyFilters();
            overlayRenderer.setMixMode(0.5f);
            // The background then samples the blurred texture, mixed at 0.5.
            overlayRenderer.setOutputTextureId(frameBuffer.getTexture());
        } else if (filterType == 1) {
            overlayRenderer.setColor(filterParam);
        } else if (filterType == 2) {
            Uri fileUri = Uri.parse(uriString);
            BlurBackground bg = new BlurBackground(fileUri);
            overlayRenderer.setFilterList(bg);
        } else if (filterType == 3) {
            BlurBackground bg = new BlurBackground(filterParam);
            overlayRenderer.setFilterList(bg);
        }
        // Applied again so the background settings chosen above take effect; filterType values
        // outside 1 to 4 set no background source.
        overlayRenderer.reapplyFilters();

        //Add Fill Background ImageLayer
        mainLayer = createClipLayer((EditSettings) videoClips.get(0));
        for (int i = 0; i < videoClips.size(); i++) {
            EditSettings s = (EditSettings) videoClips.get(i);
            // i is both the settings index and the cell index, so cell i shows the layer built
            // from videoClips[i].
            ImageTransformBase layer = createSegmentLayer(s, i);
            layers.add(layer);
        }
    }

    private ImageTransformBase createSegmentLayer(
            EditSettings s, int index) {
        OesTextureRenderer layer = new OesTextureRenderer();
        layer.reapplyFilters();
        float canvasWidth = s.getDisplayWidth();
        float canvasHeight = s.getDisplayHeight();
        RectF cellRect = stickerLayer.getCellBounds(index);
        // cellRect.right and cellRect.bottom are used as the cell's width and height fractions,
        // the same way drawVideoFrame sizes its viewports.
        float controlWidth = cellRect.right * videoWidth;
        float controlHeight = cellRect.bottom * videoHeight;
        layer.setScaleType(s.getDrawMode());
        layer.setFlipX(s.getFlipH());
        layer.setFlipY(s.getFlipV());
        //angle只设置layer.setRadians(angle的弧度制表示)  ,fragAngle设置setRotation(角度degree制)
        layer.setRotation(s.getFragAngle());
        layer.setViewWidth(controlWidth);
        layer.setViewHeight(controlHeight);
        // Maps the clip centre from the edit canvas into cell pixels: centerX 540 on a canvas 1080
        // wide, in a cell 360 wide, gives panX 180.
        layer.setPanX(s.getCenterX() / canvasWidth * controlWidth);
        layer.setPanY(s.getCenterY() / canvasHeight * controlHeight);
        float baseScale = s.getBaseScale();
        layer.setZoom(baseScale);
        float angle = s.getAngle();
        layer.setRadians(angle);
        float widthRatio = s.getWidthRatio();
        layer.setScaleX(widthRatio);
        float heightRatio = s.getHeightRatio();
        layer.setScaleY(heightRatio);
        // The color filter comes from mediaItems at the clip's effect index.
        MediaItem clipItem = (MediaItem) mediaItems.get(s.getEffectIndex());
        layer.setFilterList(clipItem);
        Logger.d("BaseService", " cX:" + s.getCenterX() + " cY:" + s.getCenterY());
        return layer;
    }


    private OesTextureRenderer createClipLayer(EditSettings s) {
        VideoTrackInfo videoSegment = (VideoTrackInfo) segments.get(0);
        OesTextureRenderer layer = new OesTextureRenderer();
        layer.setFlipX(s.getFlipH());
        layer.setFlipY(s.getFlipV());
        //angle只设置layer.setRadians(angle的弧度制表示)  ,fragAngle设置setRotation(角度degree制)
        layer.setRotation(s.getFragAngle());
        float layerWidthSize;
        float layerHeightSize;
        // For 90 or 270 degrees the content box swaps its sides, so a 1920 by 1080 clip becomes
        // 1080 by 1920.
        if (s.getFragAngle() % 180 == 0) {
            layerWidthSize = videoSegment.width;
            layerHeightSize = videoSegment.height;
        } else {
            layerWidthSize = videoSegment.height;
            layerHeightSize = videoSegment.width;
        }
        layer.setContentWidth(layerWidthSize);
        layer.setContentHeight(layerHeightSize);
        layer.setSourceWidth(videoSegment.width);
        layer.setSourceHeight(videoSegment.height);
        layer.reapplyFilters();
        layer.setScaleType(1);
        // 150 by 150 matches the offscreen viewport that drawVideoFrame uses for the blur pass.
        layer.setViewSize(150, 150);
        return layer;
    }

    @Override
    public void onVideoChanged(
            float videoWidth, float videoHeight) {
        super.onVideoChanged(videoWidth, videoHeight);
        for (int i = 0; i < layers.size(); i++) {
            ImageTransformBase layer = layers.get(i);
            int rotate = layer.getRotation();
            float degree = Angles.degreesToRadians(rotate);
            // Bounding box of the rotated frame: at 90 degrees a 1920 by 1080 frame gives 1080 by
            // 1920, and at 45 degrees both sides are about 2121.
            float rWidth = (float) (videoWidth * Math.abs(Math.cos(degree)) + videoHeight * Math.abs(Math.sin(degree)));
            float rHeight = (float) (videoWidth * Math.abs(Math.sin(degree)) + videoHeight * Math.abs(Math.cos(degree)));
            Logger.d("BaseService", "onVideoChanged: " +
                    "width:" + videoWidth +
                    " height:" + videoHeight +
                    " rWidth:" + rWidth +
                    " rHeight:" + rHeight +
                    " fragAngle:" + rotate
            );
            // Content and source sizes both take the rotated box before the renderer is reset.
            layer.setContentWidth(rWidth);
            layer.setContentHeight(rHeight);
            layer.setSourceWidth(rWidth);
            layer.setSourceHeight(rHeight);
            stickerLayer.getCellCount();
            ((OesTextureRenderer) layer).resetRender();
        }
        // The blur source keeps the real frame size as its source size and swaps only its content
        // size for quarter turns, as createClipLayer does.
        mainLayer.setSourceWidth(videoWidth);
        mainLayer.setSourceHeight(videoHeight);
        if (mainLayer.getRotation() % 180 == 0) {
            mainLayer.setContentWidth(videoWidth);
            mainLayer.setContentHeight(videoHeight);
        } else {
            mainLayer.setContentWidth(videoHeight);
            mainLayer.setContentHeight(videoWidth);
        }
        mainLayer.resetRender();
    }

    @Override
    protected void drawLayer(ImageTransformBase layer, long timeUs) {
        // GIF overlays only move to the frame for timeUs here, instead of taking the base drawing
        // path.
        if (layer instanceof GifOverlay) {
            ((GifOverlay) layer).selectFrame(timeUs);
        } else
            super.drawLayer(layer, timeUs);
    }

    @Override
    protected void drawVideoFrame(
            SurfaceTexture videoTexture, long presentationTimeUs) {
        //background use mainLayer matrix
        if (filterType == 4 && (layers.get(0).getScaleType() == 0 || stickerLayer.getCellCount() > 1)) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFramebuffer());
            GLES20.glViewport(0, 0, 150, 150);
            // The SurfaceTexture matrix is copied into the renderer so the external frame is
            // sampled with its current transform.
            videoTexture.getTransformMatrix(mainLayer.getStMatrix());
            mainLayer.drawContent();
            frameBuffer.drawContent();
        }
        //switch back to main frame buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        overlayRenderer.drawContent();
        for (int i = 0; i < stickerLayer.getCellCount(); i++) {
            RectF cellRect = stickerLayer.getCellBounds(i);
            float layerWidthSize = cellRect.right * videoWidth;
            float layerHeightSize = cellRect.bottom * videoHeight;
            // Cells with no width or no height are skipped, because a zero-size viewport would
            // draw nothing.
            if (layerWidthSize <= 0 || layerHeightSize <= 0)
                continue;
            // A movable cell first gets the background redrawn inside its normalized bounds; the
            // crop is then reset so that later full draws are not cropped.
            if (stickerLayer.isIndexMovable(i)) {
                RectF shopSelectCellRect = stickerLayer.getNormalizedBounds(i);
                GLES20.glViewport(
                        (int) (shopSelectCellRect.left * videoWidth),
                        (int) (shopSelectCellRect.top * videoHeight),
                        (int) (shopSelectCellRect.right * videoWidth),
                        (int) (shopSelectCellRect.bottom * videoHeight));
                overlayRenderer.setCropRect(shopSelectCellRect);
                overlayRenderer.drawContent();
                overlayRenderer.resetCropRect();
            }
            // The cell's offset comes from left and top and its size from right and bottom, all as
            // fractions of the output size.
            GLES20.glViewport(
                    (int) (cellRect.left * videoWidth),
                    (int) (cellRect.top * videoHeight),
                    (int) layerWidthSize,
                    (int) layerHeightSize);
            ImageTransformBase layer = layers.get(i);
            OesTextureRenderer editor = (OesTextureRenderer) layer;
            // Each layer gets the current frame transform before it draws, since all layers sample
            // the same video texture.
            videoTexture.getTransformMatrix(editor.getStMatrix());
            layer.drawContent();
        }
    }
}
