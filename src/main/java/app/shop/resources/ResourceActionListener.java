package app.shop.resources;

import com.aldalio.onlineshop.model.ResourceGroup;

/**
 * Listener interface for handling resource group actions.
 */
public interface ResourceActionListener {
    /**
     * position is the row index captured when the row was bound, so it can be stale.
     */
    void onItemPrimaryAction(int position, ResourceGroup group);
    void onItemSecondaryAction(int position, ResourceGroup group);
}
