package app.collage;

import java.util.List;

import app.collage2.BaseCollageActivity;
import app.media3.AudioTrackInfo;

/**
 * Gathers the collage's sound sources into a list for the music, trim and preview panels.
 */
public abstract class MusicPicker {

    /**
     * Replaces the content of items with the editor's video cells (only those with sound when
     * audioOnly is set), then the chosen music track last when withMusic is set and one is chosen.
     */
    public static void fillItems(BaseCollageActivity activity, List items, boolean audioOnly, boolean withMusic) {
        items.clear();
        items.addAll(activity.getFilteredOverlays(audioOnly));
        AudioTrackInfo music = activity.getAudioInfo();
        if (withMusic && music != null && music.isSelected && music.uri != null) {
            items.add(music);
        }
    }
}
