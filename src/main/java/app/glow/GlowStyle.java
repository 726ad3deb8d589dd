package app.glow;

import android.content.Context;
import android.graphics.Color;

import color.a_2;

import li.b_2;

import uh.c_2;

import y4.d_2;

/**
 * Lightweight color transformer that encapsulates the glow theme logic.
 */
public class GlowStyle {

    /**
     * This rounds to 5.
     */
    private static final int MAX_SHIFT = (int) Math.round(5.1000000000000005);

    private final boolean enabled;
    private final int targetAlpha;
    private final int tint;
    private final float density;
    private final int strength;

    public GlowStyle(Context context) {
        this(
                b_2.b(context, c_2.m, false),
                a_2.b(context, c_2.l, 0),
                a_2.b(context, c_2.k, 0),
                a_2.b(context, c_2.i, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    /**
     * The argument order is strength, tint, targetAlpha, which differs from the field order; the
     * Context constructor follows it.
     */
    public GlowStyle(boolean enabled, int strength, int tint, int targetAlpha, float density) {
        this.enabled = enabled;
        this.strength = strength;
        this.tint = tint;
        this.targetAlpha = targetAlpha;
        this.density = density;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float computeScale(float elevationPx) {
        // Zero or negative density or elevation gives 0, meaning no glow. Otherwise the result is
        // (2 + 4.5·ln(1+dp)) / 100, capped at 1. For example, 8 px at density 2 is 4 dp, which
        // gives about 0.092.
        if (density <= 0 || elevationPx <= 0f) return 0f;
        float elevationDp = elevationPx / density;
        float intensity = 2f + (float) Math.log1p(elevationDp) * 4.5f;
        return Math.min(intensity / 100f, 1f);
    }

    /**
     * Applies the glow transformation to the provided color using the computed intensity.
     */
    public int applyGlow(int color, float elevationPx) {
        float intensity = computeScale(elevationPx);

        int alpha = Color.alpha(color);
        int rgb = d_2.k(color, 255);
        int glowColor = a_2.j(rgb, strength, intensity);
        // A tint of 0 means no tint is applied. Zero intensity skips the tint as well.
        if (intensity > 0f && tint != 0) {
            glowColor = a_2.i(glowColor, d_2.k(tint, MAX_SHIFT));
        }
        // The glow is computed on the opaque color, then the original alpha is put back.
        return d_2.k(glowColor, alpha);
    }

    /**
     * Applies the glow transformation only if the style is enabled and the opaque color
     * matches the target color; otherwise returns the color unchanged.
     */
    public int applyIfEnabled(int color, float elevationPx) {
        if (!enabled || !matchesTargetAlpha(color)) return color;
        return applyGlow(color, elevationPx);
    }

    private boolean matchesTargetAlpha(int color) {
        // Alpha is forced to 255 before comparing, so colors that differ only in alpha still
        // match.
        return d_2.k(color, 255) == targetAlpha;
    }
}
