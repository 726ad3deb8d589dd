package app.shop.resources;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopDrawables;

import shop.resource.ResourceThumbs;

/**
 * Adapter for displaying resource groups in a list.
 * Supports selection mode, category/tag filtering, and download status indicators.
 */
public class ResourceGroupAdapter extends RecyclerView.Adapter<ResourceGroupAdapter.ResourceGroupViewHolder> {

    /**
     * Kept as passed, not copied; every applyFilter reads it again.
     */
    private final List<ResourceGroup> groups;
    /**
     * All adapter positions index into this filtered list, not into groups.
     */
    private final List<ResourceGroup> visibleGroups;
    private final ResourceActionListener listener;
    private final Set<String> paths;//paths treated as already downloaded
    private final boolean selectable;//if true, selection mode enabled
    /**
     * An empty string means "no filter"; null would throw in matchesFilter.
     */
    private String categoryFilter = "";//only show groups of this category
    private String tagFilter = "";//only show groups with this tag

    /**
     * Constructor for ResourceGroupAdapter.
     *
     * @param groups   the list of ResourceGroups to display
     * @param paths    the set of paths already downloaded
     * @param listener the listener for item actions
     * @param selectable if true, selection mode is enabled
     */
    public ResourceGroupAdapter(List<ResourceGroup> groups,
            Set<String> paths,
            boolean selectable,
            ResourceActionListener listener) {
        this.groups = groups;
        this.paths = paths;
        this.listener = listener;
        this.selectable = selectable;
        this.visibleGroups = new ArrayList<>(groups);// Start with all groups visible
    }

    // Returns whether the group passes the category and tag filters
    private boolean matchesFilter(ResourceGroup group) {
        // Category matches ignoring case ("Music" equals "music"); tags must match exactly through
        // contains.
        if (categoryFilter.isEmpty() && tagFilter.isEmpty()) {
            return true;
        }
        if (categoryFilter.isEmpty()) {
            return group.getTags().contains(tagFilter);
        }
        if (tagFilter.isEmpty()) {
          return group.getCategory().equalsIgnoreCase(categoryFilter);
        }// If both category and tag filters are set
        return group.getCategory().equalsIgnoreCase(categoryFilter) &&
                group.getTags().contains(tagFilter);
    }

    private void onSecondaryClick(int position, ResourceGroup group, View v) {
        listener.onItemSecondaryAction(position, group);
    }

    private void onPrimaryClick(int position, ResourceGroup group, View v) {
        listener.onItemPrimaryAction(position, group);
    }

    @Override
    public ResourceGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.itemLayoutId, parent, false);
        return new ResourceGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResourceGroupViewHolder holder, int position) {
        bindGroup((ResourceGroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return visibleGroups.size();
    }

    //filter methods

    public void applyFilter() {
        // Refilled from the full list each time, so filters never stack on an earlier result.
        visibleGroups.clear();
        // Apply the filter to the visible groups
        groups.stream()
                .filter(this::matchesFilter)
                .forEach(visibleGroups::add);
        notifyDataSetChanged();// Notify adapter that data has changed
    }

    public void setCategoryFilter(String category) {
        categoryFilter = category;
        applyFilter();
    }

    public void setTagFilter(String tag) {
        tagFilter = tag;
        applyFilter();
    }

    /**
     * Status 0 shows download, 1 downloading and 2 downloaded; other values get no icon here.
     */
    public void bindGroup(ResourceGroupViewHolder holder, int position) {
        ResourceGroup group = visibleGroups.get(position);
        boolean alreadyDownloaded = paths.contains(group.getPath());
        int status = group.getStatus();
        // A known local path turns status 0 into status 2
        if (alreadyDownloaded && status == 0) {
            status = 2;
            // Written back so the model keeps status 2 after this bind.
            group.setStatus(status);
        }

        // Reset default state
        holder.actionButton.setVisibility(View.GONE);
        // Holders are recycled, so a listener from an earlier row must not survive.
        holder.actionButton.setOnClickListener(null);

        // With no default, an unknown status keeps the icon from the row this view last showed.
        switch (status) {
            case 0:
                holder.downloadButton.setImageResource(ShopDrawables.iconDownload);
                break;
            case 1:
                holder.downloadButton.setImageResource(ShopDrawables.iconDownloading);
                break;
            case 2:
                holder.downloadButton.setImageResource(ShopDrawables.iconDownloaded);
        }

        // In selection mode, a downloaded row swaps the download button for the action button.
        if (selectable && status == 2) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(v -> onSecondaryClick(position, group, v));
        }  else {
            // Otherwise show only the download button
            holder.downloadButton.setVisibility(View.VISIBLE);
         }

        // The position is fixed at bind time and is not looked up again on click.
        holder.downloadButton.setOnClickListener(v -> onPrimaryClick(position, group, v));
        ResourceThumbs.loadThumbnail(group, holder.thumbnail, 0.1f, 1.0f);
    }


    /**
     * Neither notifies the adapter nor clears the filters; the caller must refresh the view.
     */
    public void showAll() {
        visibleGroups.clear();
        visibleGroups.addAll(groups);
     }

    static class ResourceGroupViewHolder extends RecyclerView.ViewHolder {
        ImageButton actionButton;
         ImageButton downloadButton;
        ImageView thumbnail;

        public ResourceGroupViewHolder(View v) {
            super(v);

            thumbnail = v.findViewById(IdResources.thumbnail);
            downloadButton = v.findViewById(IdResources.downloadButton);
            actionButton = v.findViewById(IdResources.actionButton);
         }
    }
}
