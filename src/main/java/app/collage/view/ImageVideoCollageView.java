package app.collage.view;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import app.audio.VideoUtils;

import app.overlay2.NamedUriOverlay;
import app.overlay2.SimpleOverlay;
import app.overlay2.UriMediaOverlay;

import app.gl.GlImageOverlay;

import app.gl.ImageTransformBase;

import app.camera.callback.CameraListener;

import app.collage.CollageUtils;
import app.collage.DraftUtils;

import app.overlay3.FitPhotoOverlay;

import part.CollagePart;
import app.overlay4.TrimmedVideoOverlay;

import app.text.TextStyleOptions;

import app.media2.PackageUtils;

import app.media3.VideoTrackInfo;

import app.fuzzy.CellSplitView;

import collage2.CollageEditorView;

import collage.CollageView;

import model.CollageImageModel;

import media.MediaItem;

import crop.CropState;

import player.AudioPlayerManager;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor view whose parts are all treated as TrimmedVideoOverlay. Most methods cast each part, so
 * a part of another type throws ClassCastException.
 */
public class ImageVideoCollageView extends CollageEditorView implements CollageView {
    private final AudioPlayerManager eventHandler;

    /**
     * Overlay rotation is ignored in this view.
     */
    @Override
    public void setEnableOverlayRotate(boolean enable) {
    }

    public ImageVideoCollageView(Context context, AudioPlayerManager eventHandler, CameraListener cameraListener, StringBuilder builder) {
        super(context, cameraListener, builder);
        // Set after super() so it overrides any value the parent constructor assigned.
        this.drawAllOverlays = false;
        this.eventHandler = eventHandler;
    }

    @Override
    public void setLayout(MediaItem layout) {
        super.setLayout(layout);
        if (this.layout != null) {
            // Parts are reordered to match the new layout. With no layout, the current order is
            // kept.
            CollageUtils.resortLayoutParts(this.parts, this.layout);
        }
    }

    @Override
    protected void onDrawOverlay(FitPhotoOverlay overlay) {
        if (this.eventHandler != null) {
            this.eventHandler.onFrameUpdated(overlay);
        }
    }

    /**
     * Counts video parts only. Image parts and empty parts are not counted.
     */
    @Override
    public int getSlotCount() {
        int n = 0;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.parts) {
            if (((TrimmedVideoOverlay) overlay).isVideo()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public void setTemplateName(String path) {
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            this.addOverlay(new NamedUriOverlay(uri, ""), true);
        }
    }

    @Override
    protected ImageTransformBase createOverlay() {
        return new SimpleOverlay();
    }

    @Override
    public void addImage(Uri uri, boolean flip) {
        Uri mediaPath;
        // Does nothing unless a part is selected and uri is non-null.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.parts.size() && (mediaPath = uri) != null) {
            TrimmedVideoOverlay overlay = ((TrimmedVideoOverlay) this.parts.get(this.selectedIndex));
            // flip selects video mode. An invalid video shows a toast and returns before the part
            // is touched, so the part keeps its previous content.
            if (flip) {
                VideoTrackInfo videoInfo = VideoUtils.parseVideoInfo(this.getContext(), mediaPath, this.logBuilder);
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
            overlay.setNeedsRender(false);
            this.renderer.updateOverlay(overlay);
        }
    }

    @Override
    public void addImages(Uri... uris) {
        if (uris != null) {
            int n = 0;
            for (Uri uri : uris) {
                // n is the position within uris only. The final order comes from the resort
                // against the layout.
                TrimmedVideoOverlay overlay = new TrimmedVideoOverlay(this.getContext(), uri, n);
                this.parts.add(overlay);
                ++n;
            }
            CollageUtils.resortLayoutParts(this.parts, this.layout);
            // The first part after resorting becomes the selection, so parts must not be empty
            // here.
            this.selectedOverlay = (GlImageOverlay) this.parts.get(0);
        }
    }

    @Override
    public void setImagePaths(String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                File file = new File(array[i]);
                Uri uri = Uri.fromFile(file);
                boolean missing = !file.exists();
                // Missing files still get an overlay, flagged as missing, so there is one overlay
                // per path.
                UriMediaOverlay overlay = new UriMediaOverlay(uri, missing);
                boolean lastItem = i == array.length - 1;
                this.addOverlay(overlay, lastItem);
            }
        }
    }

    @Override
    public CellSplitView getLayout() {
        return this.layout;
    }

    @Override
    public int getNumOfEmpty() {
        int n = 0;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.parts) {
            if (((TrimmedVideoOverlay) overlay).hasSource()) continue;
            ++n;
        }
        return n;
    }

    @Override
    public List<UriMediaOverlay> getStickerOverlays() {
        return VideoUtils.filterPhotoItems(this.overlays);
    }

    @Override
    public List<NamedUriOverlay> getTextOverlays() {
        return VideoUtils.filterVideoItems(this.overlays);
    }

    @Override
    public List getImages() {
        // Returns one CropState per part, in the same order as parts. Parts without a source get a
        // default CropState so later positions do not shift.
        ArrayList<CropState> images = new ArrayList(this.parts.size());
        for (int i = 0; i < this.parts.size(); ++i) {
            CropState crop = new CropState();
            TrimmedVideoOverlay overlay = ((TrimmedVideoOverlay) this.parts.get(i));
            if (overlay.hasSource()) {
                overlay.refreshTransform();
                // Both layout rectangles are flipped vertically before being stored. Slot index i
                // picks both of them.
                RectF rectF = CollageUtils.flipRectVertically(this.layout.getNormalizedBounds(i));
                RectF rectF2 = CollageUtils.flipRectVertically(this.layout.getNormalizedBounds(i));
                int rotation = overlay.getRotation();
                // Mirror and active are true only when the flip scale is exactly 1.0f.
                boolean mirror = (overlay.getFlipScaleX() == 1.0f);
                boolean active = (overlay.getFlipScaleY() == 1.0f);
                boolean flipVertical = overlay.isFlipVertical();
                crop.setPreviewRect(rectF);
                crop.setBaseRect(rectF2);
                crop.setFlipped(this.layout.isIndexMovable(i));
                crop.setRotation(rotation);
                crop.setMirrored(mirror);
                crop.setActive(active);
                crop.setFlipVertical(flipVertical);
                // The slot index is stored as orientation and the overlay layer as index. Readers
                // of CropState must use the same mapping.
                crop.setOrientation(i);
                crop.setIndex(overlay.getLayer());
                crop.setTiltX(overlay.getTiltX());
                crop.setTiltY(overlay.getTiltY());
                crop.setPerspectiveY(overlay.getPerspectiveY());
                crop.setPerspectiveX(overlay.getPerspectiveX());
                crop.setOffsetX(overlay.getCenterX());
                crop.setOffsetY(overlay.getCenterY());
                crop.setZoom(overlay.getZoomValue());
                crop.setSkewX(overlay.getSkewX());
                crop.setSkewY(overlay.getSkewY());
                crop.setSmoothed(overlay.isLoaded());
                Logger.log("CmGLSV", "centerX:" + overlay.getCenterX() + " centerY:" + overlay.getCenterY() + " widthRatio:" + overlay.getWidthRatio() + " heightRatio:" + overlay.getHeightRatio() + " scale:" + overlay.getZoomValue() + " surfaceView width:" + this.getWidth() + " surfaceView height:" + this.getHeight() + " Image Width:" + overlay.getImageWidth() + " Image Height:" + overlay.getImageHeight());
                RectF cropRect = overlay.computeTextureRect();
                Logger.log("CmGLSV", "imageRectF:" + cropRect);
                crop.setCropRect(cropRect);
                crop.setHidden(overlay.isVideo());
                if (overlay.isVideo()) {
                    crop.setSourceUri((overlay.getVideoUri()));
                } else {
                    crop.setSourceUri((overlay.getImageUri()));
                }
                Logger.log("CmGLSV", "videoStartMs:" + overlay.getStartTime() + " videoEndMs:" + overlay.getEndTime());
                // Trim start and end times are carried in the outputWidth and outputHeight fields.
                crop.setOutputWidth(overlay.getStartTime());
                crop.setOutputHeight(overlay.getEndTime());
                // A loaded part stores 0 as its scale; any other part stores its alpha.
                crop.setScale(overlay.isLoaded() ? 0.0f : overlay.getAlpha());
                crop.setVisible(overlay.isVisible());
                crop.setLayer(overlay.getScale());
            }
            images.add(crop);
        }
        return images;
    }

    @Override
    public void swapSlots(int first, int second) {
        super.swapOverlays(first, second);
        // After a swap, every part's index is reset to its list position.
        for (int i = 0; i < this.parts.size(); ++i) {
            ((CollagePart) this.parts.get(i)).setIndex(i);
        }
    }

    @Override
    public void clearImages() {
        // Runs on a new thread and returns before the parts are reloaded.
        new Thread(this::refreshVideos).start();
    }

    @Override
    public void setTemplate(TextStyleOptions config) {
        // Deferred through queueEvent, so the draft restore runs on that queue rather than on the
        // caller's thread.
        this.queueEvent(() -> this.applyEvent(config));
    }

    private void applyEvent(TextStyleOptions config) {
        DraftUtils.restoreLayoutDraft(this, this.overlays, config, this.canvasWidth, this.canvasHeight, this.scaleX, this.scaleY, this.logBuilder);
    }

    @Override
    public void setImages(List targets) {
        // Fills empty parts in order, one model each. Models beyond the number of empty parts are
        // dropped. A mediaType of 1 is handled as video; any other value as an image.
        if (targets != null) {
            boolean invalidate = false;
            for (Object target : targets) {
                CollageImageModel model = (CollageImageModel) target;
                // Each item goes into the first part that has no source yet
                for (ImageTransformBase overlay : (List<ImageTransformBase>) this.parts) {
                    TrimmedVideoOverlay part = (TrimmedVideoOverlay) overlay;
                    if (part.hasSource()) continue;
                    if (model.mediaType == 1) {
                        VideoTrackInfo info = VideoUtils.parseVideoInfo(this.getContext(), model.uri, this.logBuilder);
                        if (VideoUtils.isValidVideoInfo(info)) {
                            part.setVideo(true);
                            part.setVideoInfo(info);
                        } else {
                            // No video info is set for an invalid video. A single toast after the
                            // loop covers every failure.
                            invalidate = true;
                        }
                    } else {
                        part.setVideo(false);
                        part.setUri(model.uri);
                    }
                    part.setNeedsRender(false);
                    break;
                }
            }
            if (invalidate) {
                PackageUtils.showCenteredToast(this.getContext(), "Some videos/photos you selected is not valid.");
            }
        }
    }

    private void refreshVideos() {
        if (this.parts != null) {
            for (ImageTransformBase overlay : (List<ImageTransformBase>) this.parts) {
                ((CollagePart) overlay).setLoaded(this);
            }
            // One render request after all parts are marked.
            this.requestRender();
        }
    }
}
