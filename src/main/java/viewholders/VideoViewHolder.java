/*
 * Plays a design's bundled video in a loop beside its title. bind creates one ExoPlayer per holder
 * on first use and reuses it afterwards, swapping in the new asset's media item and preparing it.
 * release detaches and frees the player, so a later bind builds a fresh one.
 */
package viewholders;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import onboardingui.ViewIdsLib;

import onboardingdata.DesignItem;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    private final PlayerView playerView;
    private final TextView titleText;
    private ExoPlayer player;

    public VideoViewHolder(View itemView) {
        super(itemView);
        playerView = itemView.findViewById(ViewIdsLib.PLAYER_VIEW);
        titleText = itemView.findViewById(ViewIdsLib.TITLE);
    }

    public void bind(DesignItem item) {
        if (player == null) {
            // Repeat-all and play-when-ready are set only once, at creation, and stay in force for
            // every later bind.
            player = new ExoPlayer.Builder(itemView.getContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
        }

        // Load video from Android assets
        String assetPath = "file:///android_asset/" + item.getAssetPath();
        Uri videoUri = Uri.parse(assetPath);
        player.setMediaItem(MediaItem.fromUri(videoUri));
        player.prepare();

        titleText.setText(item.getTitle());
    }

    public void release() {
        // Detaches the view first so it never keeps a reference to a released player.
        playerView.setPlayer(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
