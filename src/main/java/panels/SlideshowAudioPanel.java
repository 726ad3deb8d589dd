package panels;

import video.ui.AudioSeekFragment;

/**
 * The slideshow's music panel: pick a track and its start, as in the other editors.
 */
public class SlideshowAudioPanel extends AudioSeekFragment {
}
