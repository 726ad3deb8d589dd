/*
 * Defines four fixed encoder settings, ordered from fastest to slowest. Each setting sets a
 * numeric level, a preset name, a CRF, a GOP multiplier, min and max QP bounds, an optional tune
 * and an extra parameter string. Only the level is exposed through a getter. toString prints the
 * numeric settings but leaves out tune and extraParams.
 */
package app.media3;

import androidx.annotation.NonNull;

/**
 * VideoQuality: defines target output video configuration and control.
 *
 * Includes:
 *  - Integer quality level
 *  - CRF (Constant Rate Factor)
 *  - GOP multiplier (relative to frame rate)
 *  - Min/Max QP bounds
 *  - Encoding preset
 */
public enum VideoQuality {
    /**
     * From QUICK to PRO, crf falls 28, 23, 20, 18 and qmax falls 31, 25, 20, 15, while
     * gopMultiplier shrinks from 2.0 to 0.33; BALANCED is the only setting with a null tune.
     */
    QUICK(0, "ultrafast", 28, 2.0f, 10, 31, "fastdecode", "rc-lookahead=10:me=dia:subme=1"),
    BALANCED(1, "fast", 23, 1.0f, 5, 25, null, "rc-lookahead=20:me=hex:subme=4"),
    HIGH(2, "medium", 20, 0.5f, 3, 20, "film", "rc-lookahead=40:me=umh:subme=7"),
    PRO(3, "slow", 18, 0.33f, 2 , 15, "film", "rc-lookahead=60:me=umh:subme=10:ref=5");
    private final int value;
    private final String preset;
    private final int crf;
    private final float gopMultiplier;
    private final String tune;
    private final String extraParams;
    private final int qmin;
    private final int qmax;

    VideoQuality(
            int value,
            String preset,
            int crf,
            float gopMultiplier,
            int qmin,
            int qmax,
            String tune,
            String extraParams
    ) {
        this.value = value;
        this.preset = preset;
        this.crf = crf;
        this.gopMultiplier = gopMultiplier;
        this.qmin = qmin;
        this.qmax = qmax;
        this.tune = tune;
        this.extraParams = extraParams;
    }

    /**
     * The level is stored separately from ordinal(), so reordering the constants does not change
     * the value returned here.
     */
    public int getValue() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        // String.format uses the default locale, so %.2f may print a comma as the decimal
        // separator, for example 0,33 instead of 0.33.
        return String.format(
                "VideoQuality{value=%d, preset='%s', crf=%d, gopMultiplier=%.2f, qmin=%d, qmax=%d}",
                value, preset, crf, gopMultiplier, qmin, qmax);
    }
}
