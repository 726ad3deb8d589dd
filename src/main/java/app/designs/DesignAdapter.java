/*
 * Shows a list of Design items in a RecyclerView, one row per item with a title and a thumbnail.
 * onCreateViewHolder inflates each row into a DesignViewHolder, and onBindViewHolder hands it to
 * bindDesign, which passes the item at that position to the holder's bind. The holder is an inner
 * class, so it reads the adapter's designs list and click listener directly. A click looks up its
 * design by the holder's position at click time. Thumbnails go through ImageLoader with a local
 * file under Designs/thumbs and a URL built on basePath.
 */
package app.designs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.designs.model.Design;

import app.media2.FileUtils;

import java.io.File;
import java.util.List;

import designres.AdapterLayouts;
import designres.DesignItemIds;

import logging.Logger;
import imageloader.ImageLoader;

public class DesignAdapter extends RecyclerView.Adapter
{
    /**
     * Kept as the caller's list; every element is cast to Design when bound or clicked.
     */
    private final List designs;
    private final String basePath;

    public DesignAdapter(String basePath, List designs)
    {
        this.designs = designs;
        this.basePath = basePath;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        bindDesign((DesignViewHolder) holder, position);
    }

    public void bindDesign(DesignViewHolder holder, final int position)
    {
        holder.bind((Design) designs.get(position));
    }

    @Override
    public DesignViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(AdapterLayouts.designItem, parent, false);
        return new DesignViewHolder(view);
    }

    public interface OnDesignClickListener
    {
        void onDesignClick(Design design);
    }

    private OnDesignClickListener listener;

    public void setListener(OnDesignClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        // A null list reports zero rows, so nothing is bound.
        return designs != null ? designs.size() : 0;
    }


    class DesignViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView thumbnail;
        private final TextView title;

        public DesignViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(DesignItemIds.thumbnail);
            this.title = itemView.findViewById(DesignItemIds.title);

            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v)
        {
            // -1 means the holder has no adapter position, such as after its item was removed;
            // skipping it keeps designs.get from failing.
            if (listener != null && getBindingAdapterPosition() != -1)
            {
                listener.onDesignClick((Design) designs.get(getBindingAdapterPosition()));
            }
        }

        public void bind(Design design)
        {
            title.setText(design.getName());

            // The placeholder goes in first so a recycled row doesn't keep showing the previous
            // design while the new thumbnail loads.
            thumbnail.setImageResource(android.R.drawable.ic_menu_gallery);

            // For path a/b this gives thumbs/a_b.png locally and basePath/a/b/thumb.png remotely.
            String localPath = "thumbs/" + design.getPath().replaceAll("/", "_") + ".png";
            String imageUrl = design.getPath() + "/thumb.png";

            File localThumb = FileUtils.getExternalFile("/Designs/", localPath, false);
            String url = basePath + "/" + imageUrl;

            Logger.log("DesignAdapter", "Loading design thumb: " + url);

            ImageLoader.loadFile(thumbnail.getContext(), localThumb, url, thumbnail, null, 500, 500);
        }
    }
}
