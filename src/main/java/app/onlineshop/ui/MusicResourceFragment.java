/*
 * Lists music resources grouped by category through CategoryGroupAdapter and adds preview playback
 * of downloaded tracks. The primary action works by status: 1 is ignored, 4 stops playback and
 * returns to 2, 2 starts playback, and any other status starts a download. At most one MediaPlayer
 * exists at a time; it is replaced on each play and released in onDestroy. In select mode, the
 * secondary action returns the group's music.mp3 when the group is downloaded or playing.
 */
package app.onlineshop.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalio.onlineshop.model.ResourceGroup;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.media2.FileUtils;
import app.shop.resources.CategoryGroupAdapter;
import app.shop.resources.ResourceActionListener;
import logging.Logger;
import onlineshop.ShopActivity;

public class MusicResourceFragment extends BaseResourceFragment implements ResourceActionListener {
    /**
     * Null when nothing is playing; stopPlayback releases the player and sets it back to null.
     */
    private MediaPlayer player;
    /**
     * Each group's track is expected as the fixed file name music.mp3 inside
     * OnlineShop/<type>/<path>/.
     */
    private File getMusicFile(ResourceGroup group) {
        String folderPath = "OnlineShop/" +
                group.getResourceType() + File.separator +
                group.getPath() + File.separator;
        return FileUtils.getExternalFile(folderPath, "music.mp3", false);
    }

    public static BaseResourceFragment newInstance(String resourceType, boolean selectMode) {
        MusicResourceFragment fragment = new MusicResourceFragment();
        Bundle args = new Bundle();
        args.putString("ARG_RESOURCE_TYPE", resourceType);
        args.putBoolean("ARG_SELECT_MODE", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    private CategoryGroupAdapter castAdapter() {
        return (CategoryGroupAdapter) adapter;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new CategoryGroupAdapter(categories, downloadedFolders, selectMode, this);
    }

    @Override
    protected void updateCategories(List categories) {
        super.updateCategories(categories);
        // The instanceof check also fails when adapter is still null, so an update that arrives
        // before onCreateView only refreshes the shared list.
        if(adapter instanceof  CategoryGroupAdapter) {
            castAdapter().setCategories(categories);
        }
    }

    private void playTrack(int position, ResourceGroup group) {
        // Pending status on the adapter is cleared before the new track starts.
        if (adapter instanceof CategoryGroupAdapter)
            castAdapter().clearPendingStatus();

        try {
            // If preparation or start throws, the status stays as it was and only a toast is
            // shown.
            startPlayback(getMusicFile(group).getAbsolutePath());
            // Status 4: playing
            group.setStatus(4);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error playing music", Toast.LENGTH_SHORT).show();
        }
    }

    private void startPlayback(String path) throws IOException {
        // Any earlier player is stopped and released first, so two tracks never play at once.
        stopPlayback();
        player = new MediaPlayer();
        player.setDataSource(path);
        // prepare() is synchronous and blocks the calling thread until the file is ready.
        player.prepare();
        player.start();
    }

    private void stopPlayback() {
        // Only a playing player needs stop(); release() is called in every case, and the field is
        // cleared afterwards.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        player = null;
    }

    @Override
    public void onItemPrimaryAction(int position, ResourceGroup group) {
        Logger.logTagged("OnlineShop", "OnDownloadClicked:" + group.getStatus());

        // Status 1: download in progress
        if (group.getStatus() == 1) {
            return;
        }

        // Status 4: playing, stop and go back to downloaded (2)
        if (group.getStatus() == 4) {
            stopPlayback();
            group.setStatus(2);
            adapter.notifyItemChanged(position);
            return;
        }

        if (group.getStatus() == 2) {
            playTrack(position, group);
            return;
        }
        // Status 0, and any status not handled above, starts a download.
        startDownload(position, group);
    }

    @Override
    public void onItemSecondaryAction(int position, ResourceGroup group) {
        // A playing track (status 4) is still a downloaded file, so it can be returned as well;
        // the file's existence is checked before it is handed back.
        if (selectMode
                && (group.getStatus() == 2 || group.getStatus() == 4)) {
            File musicFile = getMusicFile(group);
            if (musicFile.exists()) {
                ((ShopActivity) getActivity()).returnFile(musicFile);
            } else {
                Toast.makeText(getContext(), "Music file not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the fragment is destroyed so that the audio does not keep
        // playing afterwards.
        stopPlayback();
    }
}
