/*
 * Shows a design's title and a thumbnail that is decoded off the main thread. bind sets the title,
 * shows the progress bar, clears the old image and records the asset path as currentImagePath. A
 * new thread then decodes the bitmap at the holder's fixed width and height and posts back to the
 * item view. The image is shown only if that path is still the current one.
 */
package viewholders;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Objects;

import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

import app.media2.BitmapIO;

import onboardingui.ViewIdsLib;

import onboardingdata.DesignItem;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;
    private String currentImagePath;

    public ImageViewHolder(View itemView, int width, int height) {
        super(itemView);
        imageView = itemView.findViewById(ViewIdsLib.IMAGE);
        titleText = itemView.findViewById(ViewIdsLib.TITLE);
        progressBar = itemView.findViewById(ViewIdsLib.PROGRESS);
        this.width = width;
        this.height = height;
    }

    /**
     * The progress bar is optional in the layout, so a missing one is skipped.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showImage(Bitmap bitmap, String imagePath) {
        hideProgress();
        imageView.setImageBitmap(bitmap);
        Logger.debug("ImageViewHolder", "Image loaded from: " + imagePath);
    }

    private void decodeAndShow(String imagePath) {
        // Runs on the worker thread, so a slow decode never blocks the UI.
        Bitmap bitmap = BitmapIO.readBitmapFromAssets(imagePath, width, height);
        itemView.post(() -> {
            // A recycled holder may be rebound while decoding. Comparing against currentImagePath
            // drops the stale bitmap, so a slow decode of a.png cannot overwrite a later b.png.
            if (Objects.equals(imagePath, currentImagePath)) {
                showImage(bitmap, imagePath);
            }
        });
    }

    private void loadImageAsync(String imagePath) {
        // Set before the thread starts, so the posted check always sees the latest bind's path.
        currentImagePath = imagePath;
        new Thread(() -> decodeAndShow(imagePath)).start();
    }

    private void resetForLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
    }

    public void bind(DesignItem item) {
        titleText.setText(item.getTitle());
        resetForLoading();

        loadImageAsync(item.getAssetPath());
    }
}
