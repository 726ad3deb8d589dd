/*
 * Binds a flat list of ResourceGroup objects to cells with a thumbnail, a "name (count)" title, a
 * download-state icon and a "new" badge. The icon comes from the group's status, except that a
 * path in downloadedPaths forces the downloaded state and writes status 2 into the group. The
 * badge uses "stickers" notification counts read once in the constructor. Tapping the download
 * button passes the cell position and group to the listener.
 */
package app.sticker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.resources.ResourceActionListener;

import com.aldalio.onlineshop.model.NotificationTypeCount;
import com.aldalio.onlineshop.model.ResourceGroup;

import java.util.List;
import java.util.Set;

import onlineshop.IdResources;
import onlineshop.LayoutIds;
import onlineshop.ShopDrawables;

import shop.resource.NotificationCountStore;
import shop.resource.ResourceThumbs;

public class StickerGroupAdapter extends RecyclerView.Adapter {
    private final List groups;
    private final Set downloadedPaths;
    private final ResourceActionListener listener;
    /**
     * Stays null when the store or its count is missing, in which case every badge is hidden.
     */
    private NotificationTypeCount notificationCount;

    public StickerGroupAdapter(List groups, Set downloadedPaths, ResourceActionListener listener) {
        this.groups = groups;
        this.downloadedPaths = downloadedPaths;
        this.listener = listener;

        if (NotificationCountStore.getInstance() != null && NotificationCountStore.getInstance().getCount() != null) {
            this.notificationCount = NotificationCountStore.getInstance().getCount().getNotificationTypeCount("stickers");
        }
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    private void onGroupClick(int position, ResourceGroup group, View v) {
        // Unlike the nested adapter in CategoryAdapter, this reports the group's own position in
        // the list.
        this.listener.onItemPrimaryAction(position, group);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.stickerGroupItem, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder h = (StickerViewHolder) holder;
        ResourceGroup group = (ResourceGroup) this.groups.get(position);
        h.title.setText(String.format("%s (%s)", new Object[]{group.getName(), group.getCount()}));
        
        // Check download state
        boolean isDownloaded = this.downloadedPaths.contains(group.getPath());
        int status = group.getStatus();
        // Example: a group with status 0 whose path is in downloadedPaths is shown as downloaded
        // and keeps status 2 afterwards.
        if (isDownloaded) {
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
        
        // Captures the position at bind time; it is only refreshed when the cell is bound again.
        h.downloadButton.setOnClickListener(v -> onGroupClick(position, group, v));
        ResourceThumbs.loadThumbnail(group, h.icon, 0.95F, 0.5F);
        
        // Badge
        if (this.notificationCount != null && this.notificationCount.getNewResourceIds().contains(group.getId())) {
            h.newBadge.setVisibility(View.VISIBLE);
        } else {
            h.newBadge.setVisibility(View.GONE);
        }
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageButton downloadButton;
        View newBadge;

        StickerViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(IdResources.thumbnail);
            this.title = (TextView) itemView.findViewById(IdResources.title);
            this.downloadButton = (ImageButton) itemView.findViewById(IdResources.downloadButton);
            this.newBadge = itemView.findViewById(IdResources.newBadge);
        }
    }
}
