/*
 * A thumbnail grid whose items come from ItemCatalog through selectCategory rather than from
 * loadItems; getSelectedItem returns the item at the stored index.
 */
package app.collage3;

import itemcatalog.ItemCatalog;
import video.ui.ThumbnailGridFragment;
import media.MediaItem;

public class SelectableListFragment extends ThumbnailGridFragment {

    @Override
    protected void loadItems() {
        // do nothing
    }

    public MediaItem getSelectedItem() {
        return (MediaItem) ops.get(selected);
    }

    public void selectCategory(boolean isGroup, int category, int selected) {
        if (isGroup) {
            ops = ItemCatalog.createGroupItems(category);
        } else {
            ops = ItemCatalog.createLevelItems(category);
        }

        // An out-of-range index keeps the previous selection while it still fits the list.
        if (selected < ops.size()) {
            this.selected = selected;
        } else if (this.selected >= ops.size()) {
            // For example, with 5 items, a requested index of 7 and a previous index of 6, the
            // selection resets to 0.
            this.selected = 0;
        }
    }
}
