/*
 * Binds a list of Category objects to rows. Each row builds a fresh ResourceGroupAdapter for the
 * category's groups. Both adapters share the downloadedPaths set and listener given to the
 * constructor. They also share the "stickers" notification counts read once when the adapter is
 * built. A group's download button sends its category index and group to the listener, and a row's
 * more button asks the hosting ShopActivity to open that category.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.resources.ResourceActionListener;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.NotificationTypeCount;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.List;
import java.util.Set;

import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopActivity;
import onlineshop.ShopDrawables;

import shop.resource.NotificationCountStore;
import shop.resource.ResourceThumbs;

/**
 * Adapter for displaying categories in outer RecyclerView.
 * Each category shows its name and a horizontal list of resource groups.
 */
public class CategoryAdapter extends RecyclerView.Adapter {
    private final List categories;
    /**
     * Paths of groups already on the device; any group whose path is in this set is shown and
     * marked as downloaded.
     */
    private final Set downloadedPaths;
    private final ResourceActionListener listener;
    /**
     * Snapshot of new-item counts taken in the constructor; it stays null if the store or its
     * count is missing, and then no badges show.
     */
    private NotificationTypeCount notificationCount;
    
    public CategoryAdapter(List categories, Set downloadedPaths, ResourceActionListener listener) {
        this.categories = categories;
        this.downloadedPaths = downloadedPaths;
        this.listener = listener;
        
        if (NotificationCountStore.getInstance() != null && NotificationCountStore.getInstance().getCount() != null) {
            this.notificationCount = NotificationCountStore.getInstance().getCount().getNotificationTypeCount("stickers");
        }
    }
    
    @Override
    public int getItemCount() {
        return categories.size();
    }
    
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.categoryItem, parent, false);
        return new CategoryViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder h = (CategoryViewHolder) holder;
        Category category = (Category) categories.get(position);
        h.bind(category, position);
    }
    
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        RecyclerView resourceList;
        ImageButton moreButton;
        
        CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(IdResources.categoryName);
            this.resourceList = (RecyclerView) itemView.findViewById(IdResources.resourceList);
            this.moreButton = (ImageButton) itemView.findViewById(IdResources.moreButton);
        }
        
        /**
         * Each bind installs a new layout manager and adapter, so a recycled row never keeps the
         * groups of the category it showed before.
         */
        void bind(Category category, int position) {
            nameView.setText(category.getName());
            
            // Setup horizontal RecyclerView
            final Context context = itemView.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            resourceList.setLayoutManager(layoutManager);
            // Turns off nested scrolling for the horizontal list so the outer list handles the
            // scrolling.
            resourceList.setNestedScrollingEnabled(false); // Let outer list handle scrolling
            resourceList.setHasFixedSize(true);
            
            ResourceGroupAdapter adapter = new ResourceGroupAdapter(
                    category.getResourceGroups(), downloadedPaths, listener, position);
            resourceList.setAdapter(adapter);
            
            // The click is ignored unless the row's context is a ShopActivity.
            moreButton.setOnClickListener(v -> {
                if (context instanceof ShopActivity) {
                    ((ShopActivity) context).showCategory(category, "stickers");
                }
            });
        }
    }
    
    /**
     * Nested adapter for resource groups within a category.
     */
    class ResourceGroupAdapter extends RecyclerView.Adapter {
        private final List groups;
        private final Set downloadedPaths;
        private final ResourceActionListener listener;
        /**
         * Position of the owning category in the outer list, passed to the listener with every
         * group click.
         */
        private final int categoryIndex;
        
        ResourceGroupAdapter(List groups, Set downloadedPaths, ResourceActionListener listener, int categoryIndex) {
            this.groups = groups;
            this.downloadedPaths = downloadedPaths;
            this.listener = listener;
            this.categoryIndex = categoryIndex;
        }
        
        @Override
        public int getItemCount() {
            return groups.size();
        }
        
        @Override
        public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.resourceGroupItem, parent, false);
            return new ResourceViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResourceViewHolder h = (ResourceViewHolder) holder;
            ResourceGroup group = (ResourceGroup) groups.get(position);
            // Example: a group named Animals with count 12 shows as "Animals (12)".
            h.title.setText(String.format("%s (%s)", group.getName(), group.getCount()));
            
            // Check download state
            boolean isDownloaded = downloadedPaths.contains(group.getPath());
            int status = group.getStatus();
            if (isDownloaded) {
                // Writes the downloaded state back into the group model, so it persists after this
                // bind. Example: a status of 1 whose path is in downloadedPaths becomes 2.
                group.setStatus(2);
                status = 2;
            }
            
            // Status 1 shows the pending icon and 2 the downloaded icon. Any other value shows the
            // download icon.
            switch (status) {
                case 1:
                    h.downloadButton.setImageResource(ShopDrawables.iconPending);
                    break;
                case 2:
                    h.downloadButton.setImageResource(ShopDrawables.iconDownloaded);
                    break;
                default:
                    h.downloadButton.setImageResource(ShopDrawables.iconDownload);
                    break;
            }
            
            h.downloadButton.setOnClickListener(v -> onGroupClick(group, v));
            ResourceThumbs.loadThumbnail(group, h.icon, 0.95F, 0.5F);
            
            // Badge
            if (notificationCount != null && notificationCount.getNewResourceIds().contains(group.getId())) {
                h.newBadge.setVisibility(View.VISIBLE);
            } else {
                h.newBadge.setVisibility(View.GONE);
            }
        }
        
        private void onGroupClick(ResourceGroup group, View v) {
            // Reports the category index, not the group's position inside the horizontal list.
            listener.onItemPrimaryAction(categoryIndex, group);
        }
        
        static class ResourceViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            ImageButton downloadButton;
            View newBadge;
            
            ResourceViewHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(IdResources.thumbnail);
                this.title = (TextView) itemView.findViewById(IdResources.title);
                this.downloadButton = (ImageButton) itemView.findViewById(IdResources.downloadButton);
                this.newBadge = itemView.findViewById(IdResources.newBadge);
            }
        }
    }
}
