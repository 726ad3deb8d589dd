package app.ui2;

public abstract class StringIds {

    /**
     * Its one caller inflates it as the video generator's options menu, so it names that menu
     * (2131689478 was the first commit's number).
     */
    public static final int LABEL_ID = R.menu.video_generator;
}
