package media;

import android.graphics.Bitmap;

/**
 * One entry of a menu, grid or catalog: a filter operation, a background, a pattern, a frame, a
 * layout or a menu tool. Every accessor has a default of null, 0 or an empty value, so an
 * implementor only overrides the ones it carries. Several names hold the same kind of value
 * under different callers; the synonyms are named on each method.
 */
public interface MediaItem {

    /**
     * Display name, shown as the label under a menu icon when not null.
     */
    default String getName() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default String getSubtitle() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    /**
     * SimpleLayer keeps its icon asset path here, the value menus read through getIconPath.
     */
    default String getLabel() {
        return null;
    }

    default String[] getTags() {
        return null;
    }

    /**
     * Menu or catalog id. Layer, ResolutionInfo and ImageResource items use it to pick an action.
     */
    default int getIndex() {
        return 0;
    }

    default int getType() {
        return 0;
    }

    /**
     * Key under which a loaded background texture is stored in the overlay's texture map.
     */
    default int getId() {
        return 0;
    }

    default int getSortOrder() {
        return 0;
    }

    default int getDuration() {
        return 0;
    }

    /**
     * Asset path of the icon drawn in a bottom menu. A null path makes the menu use
     * getIconBitmap. By default the thumbnail path (getThumbPath).
     */
    default String getIconPath() {
        return getThumbPath();
    }

    /**
     * Asset path of the grid thumbnail. A null path makes the grid use getBitmap or
     * getThumbnail. By default the thumbnail path (getThumbPath).
     */
    default String getAssetPath() {
        return getThumbPath();
    }

    default String getThumbPath() {
        return null;
    }

    default String getCoverPath() {
        return null;
    }

    default String getFilePath() {
        return null;
    }

    default String getPath() {
        return null;
    }

    /**
     * Declared as Object because implementors narrow it differently: SimpleLayer returns a
     * String, BackgroundModel and ImageTransformBase return an android.net.Uri.
     */
    default Object getUri() {
        return null;
    }

    /** By default the item's own image (loadBitmap), as getBitmap. */
    default Bitmap getIconBitmap() {
        return loadBitmap();
    }

    default Bitmap getBitmap() {
        return loadBitmap();
    }

    default Bitmap getThumbnail() {
        return null;
    }

    default Bitmap loadBitmap() {
        return null;
    }

    /**
     * GLSL declarations put in place of the declarations token of the overlay's fragment shader.
     */
    default String getDeclarations() {
        return null;
    }

    /**
     * GLSL statements put in place of the calls token; they may change texel.
     */
    default String getCalls() {
        return null;
    }

    default String getFragmentShader() {
        return null;
    }

    default String getVertexShader() {
        return null;
    }

    /**
     * Texture sources to load, as asset paths or "TEXTURE_CUSTOM_LOAD". Source i is bound to
     * texture unit getTextureOffset() + i. By default the item's texture paths, else its paths
     * (backgrounds and patterns give their sources under those names).
     */
    default String[] getTextureSources() {
        String[] texturePaths = getTexturePaths();
        return texturePaths != null ? texturePaths : getPaths();
    }

    default int getTextureOffset() {
        return 0;
    }

    /**
     * Drafts keep the first entry as the background source: the item's texture sources.
     */
    default String[] getSources() {
        return getTextureSources();
    }

    default String[] getTexturePaths() {
        return null;
    }

    default String[] getTextureFiles() {
        return null;
    }

    default String[] getPaths() {
        return null;
    }
}
