package playerui;

/**
 * View ids inside media3's PlayerView.
 */
public final class PlayerViewIds {
    public static final int bufferingProgress = androidx.media3.ui.R.id.exo_buffering;
}
