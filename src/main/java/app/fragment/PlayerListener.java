/*
 * Swaps the detail fragment's player view and thumbnail as the shared player reports state changes
 * and errors, writing straight to the fragment's package-private view fields.
 */
package app.fragment;

import android.view.View;

import androidx.media3.common.PlaybackException;

import androidx.media3.common.Player;

class PlayerListener implements Player.Listener {
    final PostDetailFragment fragment;

    PlayerListener(PostDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        // State 4 brings the thumbnail back, state 3 shows the player
        if (playbackState == 4) {
            fragment.playerView.setVisibility(View.GONE);
            fragment.thumbnailView.setVisibility(View.VISIBLE);
        } else if (playbackState == 3) {
            fragment.thumbnailView.setVisibility(View.GONE);
            fragment.playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerError(final PlaybackException error) {
        // An error hides the player just as the end of playback does, leaving the thumbnail in
        // place to tap again.
        fragment.playerView.setVisibility(View.GONE);
        fragment.thumbnailView.setVisibility(View.VISIBLE);
    }
}
