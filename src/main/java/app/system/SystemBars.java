package app.system;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Edge-to-edge set-up of a screen's window: the content is laid out behind transparent status and
 * navigation bars, and the screens pad their own bars (app.media2.EdgeToEdgeHelper).
 */
public final class SystemBars {

    private SystemBars() {}

    public static void setup(Window window) {
        if (window == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
