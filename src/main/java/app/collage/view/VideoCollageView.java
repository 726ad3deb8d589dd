/*
 * Fills the cells of a collage layout with photos or videos and exports every cell as a CropState,
 * on top of CollageGLView. Parts are VideoOverlay objects in the inherited overlays list,
 * reordered by CollageUtils.resortCollageParts after setLayout and addImages. Media loaded through
 * addImage or setImages marks a part both unloaded and unpositioned. getImages exports all parts,
 * including empty ones, using unflipped cell bounds and each part's own cell index as its
 * orientation. Draft restoring runs on the GL thread through queueEvent, and refreshing the trims
 * runs on a new background thread, which does not request a render afterwards.
 */
package app.collage.view;

import shape.CollageLayout;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import app.audio.VideoUtils;

import app.gl.GlImageOverlay;

import app.gl.ImageTransformBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.overlay3.FrameOverlay;


import app.overlay4.Overlay;
import app.overlay4.VideoOverlay;

import collage2.CollageGLView;

import app.media3.VideoTrackInfo;

import player.AudioPlayerManager;

import app.camera.callback.CameraListener;

import collage.CollageView;

import app.collage.CollageRenderer;

import app.collage.CollageUtils;

import app.collage.DraftUtils;

import crop.CropState;

import model.CollageImageModel;

import app.text.TextStyleOptions;

import app.media2.PackageUtils;

import logging.Logger;

import app.overlay2.NamedUriOverlay;

import app.overlay2.SimpleOverlay;

import app.overlay2.UriMediaOverlay;

public class VideoCollageView extends CollageGLView implements CollageView {
    /**
     * Gets a frame callback for each drawn overlay; when it is null, drawing sends no
     * notification.
     */
    private final AudioPlayerManager eventHandler;

    public VideoCollageView(Context context, AudioPlayerManager eventHandler, CameraListener cameraListener, StringBuilder builder) {
        super(context, cameraListener, builder);
        this.eventHandler = eventHandler;
    }

    @Override
    protected void onDrawOverlay(FrameOverlay overlay) {
        if (this.eventHandler != null) {
            this.eventHandler.onFrameUpdated(overlay);
        }
    }

    @Override
    public int getSlotCount() {
        // Counts parts that hold a video; every entry of overlays must be a VideoOverlay for the
        // cast to succeed.
        int n = 0;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
            if (((VideoOverlay) overlay).isVideo()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public void setLayout(CollageLayout layoutRatio, boolean refresh) {
        super.setLayout(layoutRatio, refresh);
        if (this.layout != null) {
            // Reorders the parts into the cell order of the new layout, and only when a layout is
            // set.
            CollageUtils.resortCollageParts(this.overlays, this.layout);
        }
    }

    @Override
    public void setTemplateName(String path) {
        // A null path is ignored; otherwise the file is added as a named overlay with an empty
        // name and with true.
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            this.addAndLoadOverlay(new NamedUriOverlay(uri, ""), true);
        }
    }

    @Override
    protected ImageTransformBase createWaterMarkOverlay() {
        return new SimpleOverlay();
    }

    @Override
    public void addImage(Uri uri, boolean flip) {
        Uri mediaPath;
        // There is no fallback to another index: with no selection (a negative index) or a null
        // uri, the call does nothing.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.overlays.size() && (mediaPath = uri) != null) {
            VideoOverlay overlay = ((VideoOverlay) this.overlays.get(this.selectedIndex));
            // When flip is true the uri is read as a video, and an invalid one shows a toast and
            // leaves the part as it was.
            if (flip) {
                VideoTrackInfo videoInfo = VideoUtils.parseVideoInfo(this.getContext(), mediaPath, this.log);
                if (!VideoUtils.isValidVideoInfo(videoInfo)) {
                    PackageUtils.showCenteredToast(this.getContext(), "The video you add is not valid.");
                    return;
                }
                overlay.setVideo(true);
                overlay.setVideoInfo(videoInfo);
            } else {
                overlay.setVideo(false);
                overlay.setUri(uri);
            }
            overlay.setImageLoaded(false);
            // Besides being marked unloaded, the part is marked unpositioned before the listener
            // is told.
            overlay.setPositioned(false);
            this.listener.onSegmentUpdated(overlay);
        }
    }

    @Override
    public void addImages(Uri... uris) {
        if (uris != null) {
            int n = 0;
            for (Uri uri : uris) {
                // Each new part gets 0 and its slot number n, counted from 0 in the order of the
                // uris.
                VideoOverlay overlay = new VideoOverlay(this.getContext(), uri, 0, n);
                this.overlays.add(overlay);
                ++n;
            }
            CollageUtils.resortCollageParts(this.overlays, this.layout);
            // The entry at index 0 after resorting becomes the selected overlay.
            this.selectedOverlay = (GlImageOverlay) this.overlays.get(0);
        }
    }

    @Override
    public void setImagePaths(String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                File file = new File(array[i]);
                Uri uri = Uri.fromFile(file);
                // A missing file is passed as 1, an existing one as 0, and only the last path is
                // added with true.
                boolean missing = !file.exists();
                UriMediaOverlay overlay = new UriMediaOverlay(uri, missing ? 1 : 0);
                boolean lastItem = i == array.length - 1;
                this.addAndLoadOverlay(overlay, lastItem);
            }
        }
    }

    @Override
    public CollageRenderer getLayout() {
        return this.layout;
    }

    @Override
    public int getNumOfEmpty() {
        // Counts parts without a source. Three cells with two filled give 1.
        int n = 0;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
            if (((VideoOverlay) overlay).hasSource()) continue;
            ++n;
        }
        return n;
    }

    @Override
    public List<UriMediaOverlay> getStickerOverlays() {
        // Stickers are the photo items that filterPhotoItems finds in touchOverlays.
        return VideoUtils.filterPhotoItems(this.touchOverlays);
    }

    @Override
    public List<NamedUriOverlay> getTextOverlays() {
        // Texts are the video items that filterVideoItems finds in touchOverlays.
        return VideoUtils.filterVideoItems(this.touchOverlays);
    }

    @Override
    public List getImages() {
        ArrayList<CropState> images = new ArrayList(this.overlays.size());
        for (int i = 0; i < this.overlays.size(); ++i) {
            VideoOverlay overlay = ((VideoOverlay) this.overlays.get(i));
            // Every part is clamped and exported, including parts with no source, so the result
            // always has one entry per overlay.
            overlay.clampTransform();
            // Orientation comes from getCellIndex, not from the slot position i.
            int index = overlay.getCellIndex();
            // Unflipped cell bounds, and the same object is given to both the preview rect and the
            // base rect.
            RectF rectF = this.layout.getNormalizedBounds(i);
            int rotation = overlay.getRotation();
            boolean flipVertical = overlay.hasAudio();
            boolean mirror = (overlay.getFlipX() == 1.0f);
            boolean active = (overlay.getFlipY() == 1.0f);
            CropState crop = new CropState();
            crop.setPreviewRect(rectF);
            crop.setBaseRect(rectF);
            // This flag comes from the whole layout, not from cell i, so all entries share it.
            crop.setFlipped(this.layout.isMovable());
            crop.setRotation(rotation);
            crop.setHidden(mirror);
            crop.setActive(active);
            crop.setFlipVertical(flipVertical);
            crop.setOrientation(index);
            crop.setIndex(overlay.getLayer());
            crop.setTiltX(overlay.getOffsetX());
            crop.setTiltY(overlay.getOffsetY());
            crop.setPerspectiveY(overlay.getRatioX());
            crop.setPerspectiveX(overlay.getRatioY());
            crop.setOffsetX(overlay.getPanX());
            crop.setOffsetY(overlay.getPanY());
            crop.setZoom(overlay.getZoom());
            crop.setSkewX(overlay.getViewWidth());
            crop.setSkewY(overlay.getViewHeight());
            crop.setSmoothed(overlay.isLoaded());
            // Logs the values that the crop rect below is worked out from.
            Logger.log("CmGLSV", "centerX:" + overlay.getPanX() + " centerY:" + overlay.getPanY() + " widthRatio:" + overlay.getScaleX() + " heightRatio:" + overlay.getScaleY() + " scaleX:" + overlay.getZoom() + " surfaceView width:" + this.getWidth() + " surfaceView height:" + this.getHeight() + " Image Width:" + overlay.getContentWidth() + " Image Height:" + overlay.getContentHeight());
            RectF cropRect = overlay.computeTextureRect();
            Logger.log("CmGLSV", "imageRectF:" + cropRect);
            crop.setCropRect(cropRect);
            crop.setMirrored(overlay.isVideo());
            if (overlay.isVideo()) {
                crop.setSourceUri((overlay.getVideoUri()));
            } else {
                crop.setSourceUri((overlay.getUri()));
            }
            Logger.log("CmGLSV", "videoStartMs:" + overlay.getStartTime() + " videoEndMs:" + overlay.getEndTime());
            // The trim start and end go into the output width and height fields.
            crop.setOutputWidth(overlay.getStartTime());
            crop.setOutputHeight(overlay.getEndTime());
            // A loaded part stores 0 as its scale, an unloaded one its alpha.
            crop.setScale(overlay.isLoaded() ? 0.0f : overlay.getAlpha());
            crop.setVisible(overlay.isVisible());
            crop.setLayer(overlay.getScale());
            images.add(crop);
        }
        return images;
    }

    @Override
    public void swapSlots(int first, int second) {
        super.swapOverlays(first, second);
        // Renumbers every part to its new list position after the swap.
        for (int i = 0; i < this.overlays.size(); ++i) {
            ((Overlay) this.overlays.get(i)).setIndex(i);
        }
    }

    @Override
    public void clearImages() {
        // Runs the trim refresh on a new thread and returns immediately.
        new Thread(this::refreshVideos).start();
    }

    @Override
    public void setTemplate(TextStyleOptions config) {
        // Deferred to the GL thread through queueEvent.
        this.queueEvent(() -> this.applyEvent(config));
    }

    private void applyEvent(TextStyleOptions config) {
        // This restore passes the config before touchOverlays.
        DraftUtils.restoreCollageDraft(this, config, this.touchOverlays, (int) this.viewWidth, (int) this.viewHeight, this.viewWidth, this.viewHeight, this.log);
    }

    @Override
    public void setImages(List targets) {
        if (targets != null) {
            boolean invalidate = false;
            for (Object target : targets) {
                CollageImageModel model = (CollageImageModel) target;
                // Each item goes into the first part that has no source yet
                for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
                    VideoOverlay part = (VideoOverlay) overlay;
                    if (part.hasSource()) continue;
                    // A mediaType of 1 is read as a video and parsed first. An invalid one only
                    // sets the toast flag, and the break below still ends the search for that
                    // item.
                    if (model.mediaType == 1) {
                        VideoTrackInfo info = VideoUtils.parseVideoInfo(this.getContext(), model.uri, this.log);
                        if (VideoUtils.isValidVideoInfo(info)) {
                            part.setVideo(true);
                            part.setVideoInfo(info);
                        } else {
                            invalidate = true;
                        }
                    } else {
                        part.setVideo(false);
                        // overlay and part are the same object, so this sets the URI on the part.
                        overlay.setUri(model.uri);
                    }
                    part.setImageLoaded(false);
                    part.setPositioned(false);
                    // Only the first free part is used; items left over once all parts have
                    // sources are dropped.
                    break;
                }
            }
            // A single toast for the whole batch.
            if (invalidate) {
                PackageUtils.showCenteredToast(this.getContext(), "Some videos/photos you selected is not valid.");
            }
        }
    }

    private void refreshVideos() {
        // Applies each part's trim against this view; unlike the image and video view, no render
        // is requested afterwards.
        if (this.overlays != null) {
            for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
                ((Overlay) overlay).applyTrim(this);
            }
        }
    }

    /**
     * Empty, so rotation settings are ignored.
     */
    @Override
    public void setEnableOverlayRotate(boolean enable) {
    }
}
