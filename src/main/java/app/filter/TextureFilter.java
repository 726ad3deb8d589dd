package app.filter;

import media.MediaItem;

/**
 * A filter that supplies its own textures ("TEXTURE_CUSTOM_LOAD" sources) and uniforms.
 */
public interface TextureFilter extends MediaItem {

    /**
     * Texture for the 1-based source index; -1 stops loading the remaining sources.
     */
    int getTextureId(int index);

    /**
     * Called while programId is in use, with the overlay's content size.
     */
    void applyUniforms(int programId, float width, float height);

    /**
     * True when the filter draws from textures of its own, so it only works where they load.
     */
    default boolean needsTexture() {
        return getTextureSources() != null;
    }
}
