package player;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;

import ffmpeg.PlayerManager;

/**
 * The collage editor's player: one ExoPlayer for the cell clips, driven by the activity's
 * lifecycle (onCreate builds the player, onStop stops it, onDestroy releases it).
 */
public class AudioPlayerManager extends PlayerManager implements DefaultLifecycleObserver {

    public AudioPlayerManager(Context context) {
        super(context);
    }
}
