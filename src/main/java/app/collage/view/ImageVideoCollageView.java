/*
 * Lets the user fill each cell of a collage layout with a photo or a video, and turns those cells
 * into a list of CropState values. Each cell is a TrimmedVideoOverlay in the inherited overlays
 * list, and setLayout and addImages reorder that list with CollageUtils.resortLayoutParts to match
 * the layout. addImage and setImages put media into parts and mark them unloaded. getImages then
 * reads each part's transform, trim times and source in list order, so position i in its result
 * matches cell i of the layout. Draft restoring runs on the GL thread through queueEvent, while
 * refreshing the trims runs on a new background thread.
 */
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

import app.overlay4.Overlay;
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

public class ImageVideoCollageView extends CollageEditorView implements CollageView {
    /**
     * Gets a frame callback for each drawn overlay; when it is null, drawing sends no
     * notification.
     */
    private final AudioPlayerManager eventHandler;

    /**
     * Left empty, so a caller turning rotation on or off has no effect in this view.
     */
    @Override
    public void setEnableOverlayRotate(boolean enable) {
    }

    public ImageVideoCollageView(Context context, AudioPlayerManager eventHandler, CameraListener cameraListener, StringBuilder builder) {
        super(context, cameraListener, builder);
        this.drawAllOverlays = false;
        this.eventHandler = eventHandler;
    }

    @Override
    public void setLayout(MediaItem layout) {
        super.setLayout(layout);
        // Reordering needs a layout, so it is skipped while none is set.
        if (this.layout != null) {
            // Puts the parts in the layout's cell order, so that overlays index i lines up with
            // the cell that getImages asks the layout about for i.
            CollageUtils.resortLayoutParts(this.overlays, this.layout);
        }
    }

    @Override
    protected void onDrawOverlay(FitPhotoOverlay overlay) {
        if (this.eventHandler != null) {
            this.eventHandler.onFrameUpdated(overlay);
        }
    }

    @Override
    public int getSlotCount() {
        // Counts parts that hold a video; every entry of overlays is cast to TrimmedVideoOverlay,
        // so the list must hold only that type. For example, cells holding a video, a photo and a
        // video give 2.
        int n = 0;
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
            if (((TrimmedVideoOverlay) overlay).isVideo()) {
                ++n;
            }
        }
        return n;
    }

    @Override
    public void setTemplateName(String path) {
        // A null path is ignored; otherwise the file becomes a file URI with an empty name and is
        // added with true, the value setImagePaths passes only for its last item.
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
        // The picker or the camera paused the editor, which cleared the selection: the part picked
        // last takes the result.
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.curIndex;
        }
        // Needs a selected index inside the list and a non-null uri; otherwise nothing changes and
        // the listener is not called.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.overlays.size() && (mediaPath = uri) != null) {
            TrimmedVideoOverlay overlay = ((TrimmedVideoOverlay) this.overlays.get(this.selectedIndex));
            // When flip is true the uri is read as a video. If its track info is not valid, a
            // toast is shown and the method returns before the part is touched, so the old content
            // stays.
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
            // Marking the part unloaded comes after its new source is set, and the listener is
            // told only after both steps.
            overlay.setImageLoaded(false);
            this.listener.onSegmentUpdated(overlay);
        }
    }

    @Override
    public void addImages(Uri... uris) {
        if (uris != null) {
            // n is the slot number handed to each new part: 0 for the first uri, 1 for the second,
            // and so on.
            int n = 0;
            for (Uri uri : uris) {
                TrimmedVideoOverlay overlay = new TrimmedVideoOverlay(this.getContext(), uri, n);
                this.overlays.add(overlay);
                ++n;
            }
            CollageUtils.resortLayoutParts(this.overlays, this.layout);
            // Whatever sits at index 0 after resorting becomes the selected overlay, which is not
            // always a part added by this call.
            this.selectedOverlay = (GlImageOverlay) this.overlays.get(0);
        }
    }

    @Override
    public void setImagePaths(String[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                File file = new File(array[i]);
                Uri uri = Uri.fromFile(file);
                // A path whose file does not exist is passed as 1, an existing file as 0.
                boolean missing = !file.exists();
                UriMediaOverlay overlay = new UriMediaOverlay(uri, missing ? 1 : 0);
                // Only the last path passes true; three paths give false, false, true.
                boolean lastItem = i == array.length - 1;
                this.addAndLoadOverlay(overlay, lastItem);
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
        for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
            // Counts parts that have no source yet. Four cells with one filled give 3.
            if (((TrimmedVideoOverlay) overlay).hasSource()) continue;
            ++n;
        }
        return n;
    }

    @Override
    public List<UriMediaOverlay> getStickerOverlays() {
        // Stickers come from filterPhotoItems over touchOverlays.
        return VideoUtils.filterPhotoItems(this.touchOverlays);
    }

    @Override
    public List<NamedUriOverlay> getTextOverlays() {
        // Texts come from filterVideoItems over touchOverlays.
        return VideoUtils.filterVideoItems(this.touchOverlays);
    }

    @Override
    public List getImages() {
        // One CropState per part, in list order. A part without a source still adds a default
        // CropState, so later entries keep their cell positions.
        ArrayList<CropState> images = new ArrayList(this.overlays.size());
        for (int i = 0; i < this.overlays.size(); ++i) {
            CropState crop = new CropState();
            TrimmedVideoOverlay overlay = ((TrimmedVideoOverlay) this.overlays.get(i));
            if (overlay.hasSource()) {
                // The transform is clamped first, so the values read below are the clamped ones.
                overlay.clampTransform();
                // The bounds of cell i are flipped vertically for the preview rect, and again by a
                // second call for the base rect.
                RectF rectF = CollageUtils.flipRectVertically(this.layout.getNormalizedBounds(i));
                RectF rectF2 = CollageUtils.flipRectVertically(this.layout.getNormalizedBounds(i));
                int rotation = overlay.getRotation();
                // Only a value of exactly 1.0f counts as true for these two flags; 0 or -1 gives
                // false.
                boolean mirror = (overlay.getFlipX() == 1.0f);
                boolean active = (overlay.getFlipY() == 1.0f);
                boolean flipVertical = overlay.hasAudio();
                crop.setPreviewRect(rectF);
                crop.setBaseRect(rectF2);
                crop.setFlipped(this.layout.isIndexMovable(i));
                crop.setRotation(rotation);
                crop.setHidden(mirror);
                crop.setActive(active);
                crop.setFlipVertical(flipVertical);
                // Orientation receives the slot position i.
                crop.setOrientation(i);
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
                Logger.log("CmGLSV", "centerX:" + overlay.getPanX() + " centerY:" + overlay.getPanY() + " widthRatio:" + overlay.getScaleX() + " heightRatio:" + overlay.getScaleY() + " scale:" + overlay.getZoom() + " surfaceView width:" + this.getWidth() + " surfaceView height:" + this.getHeight() + " Image Width:" + overlay.getContentWidth() + " Image Height:" + overlay.getContentHeight());
                RectF cropRect = overlay.computeTextureRect();
                Logger.log("CmGLSV", "imageRectF:" + cropRect);
                crop.setCropRect(cropRect);
                // setMirrored gets the video flag, and the same flag chooses between the video URI
                // and the photo URI as the source.
                crop.setMirrored(overlay.isVideo());
                if (overlay.isVideo()) {
                    crop.setSourceUri((overlay.getVideoUri()));
                } else {
                    crop.setSourceUri((overlay.getUri()));
                }
                Logger.log("CmGLSV", "videoStartMs:" + overlay.getStartTime() + " videoEndMs:" + overlay.getEndTime());
                // The trim start and end times go into the output width and height fields.
                crop.setOutputWidth(overlay.getStartTime());
                crop.setOutputHeight(overlay.getEndTime());
                // A loaded part stores 0 as its scale; an unloaded one stores its alpha.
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
        // After the swap, every part is renumbered to its list position. Swapping 0 and 2 gives
        // the part now first index 0.
        for (int i = 0; i < this.overlays.size(); ++i) {
            ((Overlay) this.overlays.get(i)).setIndex(i);
        }
    }

    @Override
    public void clearImages() {
        // Starts refreshVideos on a new thread and returns at once; the overlays list itself is
        // not emptied here.
        new Thread(this::refreshVideos).start();
    }

    @Override
    public void setTemplate(TextStyleOptions config) {
        // Defers the draft restore to the GL thread, so it runs later and not inside this call.
        this.queueEvent(() -> this.applyEvent(config));
    }

    private void applyEvent(TextStyleOptions config) {
        // Width and height are passed both truncated to int and as they are.
        DraftUtils.restoreLayoutDraft(this, this.touchOverlays, config, (int) this.viewWidth, (int) this.viewHeight, this.viewWidth, this.viewHeight, this.log);
    }

    @Override
    public void setImages(List targets) {
        if (targets != null) {
            boolean invalidate = false;
            for (Object target : targets) {
                CollageImageModel model = (CollageImageModel) target;
                // Each item goes into the first part that has no source yet
                for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
                    TrimmedVideoOverlay part = (TrimmedVideoOverlay) overlay;
                    if (part.hasSource()) continue;
                    // A mediaType of 1 is read as a video; every other value is read as a photo
                    // URI.
                    if (model.mediaType == 1) {
                        VideoTrackInfo info = VideoUtils.parseVideoInfo(this.getContext(), model.uri, this.log);
                        if (VideoUtils.isValidVideoInfo(info)) {
                            part.setVideo(true);
                            part.setVideoInfo(info);
                        } else {
                            // An invalid video only sets the flag for the toast. The loop still
                            // breaks below, so that item is not tried in any other part.
                            invalidate = true;
                        }
                    } else {
                        part.setVideo(false);
                        part.setUri(model.uri);
                    }
                    part.setImageLoaded(false);
                    // Stops after the first free part. When no part is free, the item is dropped
                    // without a message.
                    break;
                }
            }
            // A single toast covers the whole batch, however many items failed.
            if (invalidate) {
                PackageUtils.showCenteredToast(this.getContext(), "Some videos/photos you selected is not valid.");
            }
        }
    }

    private void refreshVideos() {
        // Applies each part's trim against this view, then requests one render after all of them.
        // This runs on the thread that clearImages starts.
        if (this.overlays != null) {
            for (ImageTransformBase overlay : (List<ImageTransformBase>) this.overlays) {
                ((Overlay) overlay).applyTrim(this);
            }
            this.requestRender();
        }
    }
}
