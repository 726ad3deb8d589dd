/*
 * Shows categories as expandable header rows in a RecyclerView, with each expanded category's
 * resource groups listed under its header. The flat items list of Category and ResourceGroup
 * objects is derived from categories and expandedState; rebuildItems regenerates it wholesale,
 * while toggleCategory edits it in place and sends range notifications. Group rows map status
 * codes to icons, promote status 0 to 2 when the group's path is in paths, and forward button
 * clicks to the ResourceActionListener. A new badge appears for group ids in the notification
 * count read from NotificationCountStore at construction.
 */
package app.shop.resources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.Category;
import com.aldalio.onlineshop.model.NotificationTypeCount;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopDrawables;

import shop.resource.NotificationCountStore;
import shop.resource.ResourceThumbs;

public class CategoryGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each Category is directly followed by its groups when expanded, and indexes here are the
     * adapter positions.
     */
    private final List<Object> items; // Mixed list of Category and ResourceGroup
    /**
     * Keyed by category name, so two categories with the same name share one expanded flag.
     */
    private final Map<String, Boolean> expandedState; // Track which categories are expanded
    private final ResourceActionListener listener;
    /**
     * A group in status 0 whose path is in this set is shown and stored as status 2.
     */
    private final Set<String> paths;
    private final List<Category> categories;
    /**
     * When true, rows in status 2 or 4 get a visible action button that triggers the secondary
     * action.
     */
    private final boolean showOptions;

    /**
     * Stays null when the store or its count is missing; then no row shows the new badge.
     */
    private NotificationTypeCount notificationCount;

    /**
     * getItemViewType picks VIEW_TYPE_GROUP for a ResourceGroup and this type for anything else in
     * items.
     */
    private static final int VIEW_TYPE_CATEGORY = 1;
    private static final int VIEW_TYPE_GROUP = 0;

    public CategoryGroupAdapter(List<Category> categories, Set<String> paths, boolean showOptions, ResourceActionListener listener) {
        this.showOptions = showOptions;
        this.paths = paths;
        this.listener = listener;
        this.categories = categories;
        this.items = new ArrayList<>();
        this.expandedState = new HashMap<>();

        // Initialize all as collapsed
        for (Category category : categories) {
            // Every category starts collapsed, so the first items list holds only header rows.
            expandedState.put(category.getName(), false);
        }
        rebuildItems();

        // Only the counts for the "music" notification type are read, and only here in the
        // constructor.
        if(NotificationCountStore.getInstance() != null && NotificationCountStore.getInstance().getCount() != null)
         notificationCount = NotificationCountStore.getInstance().getCount().getNotificationTypeCount("music");
    }

    private void onCategoryClick(Category category, int position, View v) {
        // The bound position goes stale once rows above are inserted or removed
        int current = items.indexOf(category);
        // Example: a header bound at position 5, after a category above expands with 3 groups, now
        // sits at 8, which indexOf returns; -1 falls back to the bound position.
        toggleCategory(category.getName(), current >= 0 ? current : position);
    }

    private void onGroupSecondaryClick(int position, ResourceGroup group, View v) {
        listener.onItemSecondaryAction(position, group);
    }

    private void onGroupPrimaryClick(int position, ResourceGroup group, View v) {
        listener.onItemPrimaryAction(position, group);
    }

 /**
     * Rebuild the items list based on expanded state
     */
    private void rebuildItems() {
        // Clears and refills in place and sends no change notifications itself.
        items.clear();
        for (Category category : categories) {
            items.add(category);
            // getOrDefault treats a category with no map entry as collapsed.
            if (Boolean.TRUE.equals(expandedState.getOrDefault(category.getName(), false))) {
                items.addAll(category.getResourceGroups());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof ResourceGroup) ? VIEW_TYPE_GROUP : VIEW_TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.headerLayoutId, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.rowLayoutId, parent, false);
            return new MixedGroupViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch; it matches the item because both come from
        // getItemViewType for the same position.
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            Category category = (Category) items.get(position);
            int numOfGroups = category.getResourceGroups().size();

            // Example: a category "Pop" with 3 groups shows "Pop (3)", whether expanded or not.
            categoryHolder.title.setText(category.getName() + " (" + numOfGroups + ")");
            boolean isExpanded = Boolean.TRUE.equals(expandedState.getOrDefault(category.getName(), false));
            categoryHolder.arrow.setImageResource(isExpanded ? ShopDrawables.arrowExpanded : ShopDrawables.arrowCollapsed);
            if (!category.getResourceGroups().isEmpty()) {
                int lastIndex = category.getResourceGroups().size() - 1;
                // The header icon uses the thumbnail of the category's last group; an empty
                // category skips the load.
                ResourceGroup lastGroup = (ResourceGroup) category.getResourceGroups().get(lastIndex);
                ResourceThumbs.loadThumbnail(lastGroup, categoryHolder.icon, 0.1f, 1.0f);
            }
            // The captured position is used only if the category is no longer found in items at
            // click time.
            categoryHolder.itemView.setOnClickListener(v -> onCategoryClick(category, position, v));
        } else {
            ResourceGroup group = (ResourceGroup) items.get(position);
            MixedGroupViewHolder groupHolder = (MixedGroupViewHolder) holder;
            groupHolder.name.setText(group.getName());

            boolean alreadyDownloaded = paths.contains(group.getPath());
            int status = group.getStatus();
            // A known local path turns status 0 into status 2
            if (alreadyDownloaded && status == 0) {
                status = 2;
                // Written back to the group, so later binds and clearPendingStatus see status 2.
                group.setStatus(status);
            }

            // Reset first because holders are recycled; otherwise a row could keep the visible
            // button and listener from the group bound before.
            groupHolder.actionButton.setVisibility(View.GONE);
            groupHolder.actionButton.setOnClickListener(null);

            // Each known status sets its icon; any other status keeps whatever icon the recycled
            // button already had.
            switch (status) {
                case 0:
                    groupHolder.downloadButton.setImageResource(ShopDrawables.iconDownload);
                    break;
                case 1:
                    groupHolder.downloadButton.setImageResource(ShopDrawables.iconDownloading);
                    break;
                case 2:
                    groupHolder.downloadButton.setImageResource(ShopDrawables.iconDownloadedRow);
                    break;
                case 4:
                    groupHolder.downloadButton.setImageResource(ShopDrawables.iconPending);
                    break;
            }

            boolean isSelectable = showOptions;
            if (isSelectable && (status == 2 || status == 4)) {
                // Show the action button for resources in status 2 or 4
                groupHolder.actionButton.setVisibility(View.VISIBLE);
                // The listener gets the position as it was at bind time, not one recomputed at
                // click.
                groupHolder.actionButton.setOnClickListener(v -> onGroupSecondaryClick(position, group, v));

            }

            // The download button gets the primary action for every status, whatever showOptions
            // is.
            groupHolder.downloadButton.setOnClickListener(v -> onGroupPrimaryClick(position, group, v));

            // Load thumbnail
            ResourceThumbs.loadThumbnail(group, groupHolder.thumbnail, 0.1f, 1.0f);

            // The badge depends only on the group id being among the music count's new-resource
            // ids.
            if (notificationCount != null && notificationCount.getNewResourceIds().contains(group.getId())) {
                groupHolder.newBadge.setVisibility(View.VISIBLE);
            } else {
                groupHolder.newBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Resets every resource group in status 4 back to status 2 and refreshes its row.
     */
    public void clearPendingStatus() {
        // Groups currently in items are reset and their rows refreshed.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof ResourceGroup) {
                ResourceGroup gv = (ResourceGroup) item;
                if (gv.getStatus() == 4) {
                    gv.setStatus(2);
                    notifyItemChanged(i); // update UI
                }
            }
        }
        // Groups in collapsed categories are not in items; they are reset without a row refresh.
        for (Category category : categories) {
            // items holds the same group objects as the categories, so groups reset by the first
            // loop already have status 2 here.
            for (ResourceGroup group : category.getResourceGroups()) {
                if (group.getStatus() == 4) {
                    group.setStatus(2);
                }
            }
        }
    }
    
    /**
     * Toggle expand/collapse state of a category
     */
    public void toggleCategory(String categoryName, int position) {
        // A name with no entry counts as collapsed, so the first toggle expands it.
        boolean isExpanded = Boolean.TRUE.equals(expandedState.getOrDefault(categoryName, false));
        // The flag is flipped before the name lookup, so an unknown name still gains an entry set
        // to true while items stays unchanged.
        expandedState.put(categoryName, !isExpanded);
        Category category = null;
        for (Category cat : this.categories) {
            if (cat.getName().equals(categoryName)) {
                category = cat;
                break;
            }
        }
        if (category == null) {
            return;// Category not found, nothing to toggle
        }
        notifyItemChanged(position); // Update category row (e.g., arrow direction)

        if (isExpanded) {
            // Collapsing: remove all resource groups belonging to this category
            int count = category.getResourceGroups().size();
            // removeAll drops every item equal to one of this category's groups; example: a header
            // at 2 with 4 groups reports positions 3 to 6 removed.
            this.items.removeAll(category.getResourceGroups());
            notifyItemRangeRemoved(position + 1, count);
        } else {
            // Expanding: insert all resource groups belonging to this category
            this.items.addAll(position + 1, category.getResourceGroups());
            notifyItemRangeInserted(position + 1, category.getResourceGroups().size());
        }
    }

    public void setCategories(List<Category> newItems) {
        // This is the same list object passed to the constructor, so clearing and refilling it
        // changes the caller's list too.
        categories.clear();
        categories.addAll(newItems);
        for (Category category : newItems) {
            // Names already known keep their flag, so a category that stays across updates stays
            // open, and flags of dropped names remain in the map.
            if (!expandedState.containsKey(category.getName())) {
                expandedState.put(category.getName(), false);
            }
        }
        rebuildItems();
    }

     /**
      * Looks up the header's views once per holder so each bind only sets values.
      */
     static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageView arrow;

        CategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(IdResources.categoryIcon);
            title = view.findViewById(IdResources.categoryTitle);
            arrow = view.findViewById(IdResources.categoryArrow);
        }
    }

     /**
      * actionButton and newBadge have their visibility set again on every bind, since the holder
      * is reused across groups.
      */
     static class MixedGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        ImageButton downloadButton;
        ImageButton actionButton;
        View newBadge;

        MixedGroupViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(IdResources.thumbnail);
            name = view.findViewById(IdResources.groupName);
            downloadButton = view.findViewById(IdResources.downloadButton);
            actionButton = view.findViewById(IdResources.actionButton);
            newBadge = view.findViewById(IdResources.newBadge);
        }
    }
}
