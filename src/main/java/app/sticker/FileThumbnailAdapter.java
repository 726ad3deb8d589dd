/*
 * Shows a thumbnail for each file in a list, loaded through ImageLoader from the file's URI at 500
 * x 500. When the adapter is created as deletable, each cell shows a delete button that hands its
 * file to the callback's onFileReady. Otherwise the button is hidden.
 */
package app.sticker;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.resources.FileCallback;

import java.io.File;
import java.util.List;

import imageloader.ImageLoader;

import onlineshop.IdResources;
import onlineshop.LayoutIds;

public class FileThumbnailAdapter extends RecyclerView.Adapter {
    private final List files;
    /**
     * Set once at construction, so every cell either shows or hides the delete button.
     */
    private final boolean deletable;
    private final FileCallback listener;

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageButton deleteButton;

        FileViewHolder(View itemView) {
            super(itemView);
            this.thumb = (ImageView) itemView.findViewById(IdResources.thumbnail);
            this.deleteButton = (ImageButton) itemView.findViewById(IdResources.deleteButton);
        }
    }

    public FileThumbnailAdapter(List files, boolean deletable, FileCallback listener) {
        this.files = files;
        this.deletable = deletable;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    /**
     * The actual removal is left to the callback; this adapter's list is not changed here.
     */
    private void onDeleteClick(File file, View v) {
        this.listener.onFileReady(file);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.fileThumbnailItem, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder h = (FileViewHolder) holder;
        File f = (File) this.files.get(position);
        // The listener is attached only when the button is visible; hidden buttons get no listener
        // in this bind.
        if (this.deletable) {
            h.deleteButton.setVisibility(View.VISIBLE);
            h.deleteButton.setOnClickListener(v -> onDeleteClick(f, v));
        } else {
            h.deleteButton.setVisibility(View.GONE);
        }
        ImageLoader.loadUri(h.thumb.getContext(), Uri.fromFile(f), h.thumb, null, 500, 500, 0);
    }
}
