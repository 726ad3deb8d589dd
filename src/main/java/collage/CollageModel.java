package collage;

import media.MediaItem;

/**
 * A collage template as the pickers list it: a split layout (app.fuzzy.CellSplitView) or a
 * shape layout (shape.CollageLayout).
 */
public interface CollageModel extends MediaItem {

    /**
     * Number of cells or regions; the catalog lists the template under the group or level of
     * that number.
     */
    int getCellCount();

    /**
     * Edge in pixels of the thumbnail that getThumbnail draws.
     */
    void setItemSize(int size);
}
