/*
 * Names view ids of the editor host and the square editor's panels, each aliasing an id of the
 * application's generated R class. One R class maps each id name to a single value. So playButton
 * and saveButton here equal play_button and save_button in app.res_ids.ViewIds, which alias the
 * same resources.
 */
package app.res.ids;

import com.brivovia.videocollage.R;

/**
 * View ids of the editor host and the square editor's panels.
 */
public abstract class ViewIds {

    /**
     * Field names are camelCase forms of the snake_case resource names, for example editorRoot for
     * editor_root, so each field maps back to its resource by that rule alone.
     */
    public static final int editorRoot = R.id.editor_root;
    public static final int timeText = R.id.time_text;
    public static final int counterText = R.id.counter_text;
    public static final int progressView = R.id.progress_view;
    public static final int previewContainer = R.id.preview_container;
    public static final int menuContainer = R.id.menu_container;
    public static final int playButton = R.id.play_button;
    public static final int replayButton = R.id.replay_button;
    public static final int musicButton = R.id.music_button;
    public static final int layoutButton = R.id.layout_button;
    public static final int backButton = R.id.back_button;
    public static final int saveButton = R.id.save_button;
    public static final int effectButton = R.id.effect_button;
    public static final int textButton = R.id.text_button;
    public static final int filterButton = R.id.filter_button;
    public static final int videoIndexGroup = R.id.video_index_group;
    /**
     * The first, second and third option buttons are three separate ids that differ only by
     * position in their names.
     */
    public static final int firstOptionButton = R.id.first_option_button;
    public static final int secondOptionButton = R.id.second_option_button;
    public static final int thirdOptionButton = R.id.third_option_button;
    public static final int drawModeButton = R.id.draw_mode_button;
    public static final int trimGroup = R.id.trim_group;
    public static final int adjustGroup = R.id.adjust_group;
    public static final int defaultButton = R.id.default_button;
    /**
     * durationSeekBar, speedSeekBar and colorSlider are distinct ids, so each slider is found by
     * its own lookup.
     */
    public static final int durationSeekBar = R.id.duration_seek_bar;
    public static final int colorSlider = R.id.color_slider;
    public static final int colorThumb = R.id.color_thumb;
    public static final int switcherButton = R.id.switcher_button;
    public static final int adjustButton = R.id.adjust_button;
    public static final int speedSeekBar = R.id.speed_seek_bar;
    public static final int speedText = R.id.speed_text;
}
