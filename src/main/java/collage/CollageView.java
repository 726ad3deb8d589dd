/*
 * Contract for a collage surface that places images into template-driven slots, with border
 * styling, overlay lists, slot counting and slot-level edits such as swapping and clearing, plus
 * an explicit redraw request.
 */
package collage;

import android.net.Uri;

import media.MediaItem;
import app.collage.CollageRenderer;
import app.text.TextStyleOptions;

import java.util.List;

public interface CollageView {

    void addImage(Uri uri, boolean enableCrop);

    void addImages(Uri... uris);

    void setImagePaths(String[] filePaths);

    void setTemplateName(String designPath);

    void setBorderRadius(float radius);

    void setBorderWidth(float borderWidth);

    float getBorderWidth();

    float getBorderRadius();

    int getWidth();

    int getHeight();

    CollageRenderer getLayout();

    int getNumOfEmpty();

    /**
     * The overlay and image lists are raw List types, so callers cast the elements themselves.
     */
    List getOverlays();

    List getStickerOverlays();

    List getTextOverlays();

    int getSlotCount();

    void setTemplate(TextStyleOptions template);

    List getImages();

    void setImages(List images);

    void setImageOperation(MediaItem overlay, int bgTextureId);

    void requestRender();

    boolean isFull();

    void swapSlots(int first, int second);

    void clearImages();
}
