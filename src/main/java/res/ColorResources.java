package res;

/**
 * Colours of the community screens.
 */
public final class ColorResources {

    public static final int progressTint = R.color.community_progress_tint;
}
