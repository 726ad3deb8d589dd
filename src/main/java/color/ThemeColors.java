package color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import attrs.ThemeAttributes;

import colorutil.ColorMath;

/**
 * Helpers for resolving theme colors and mixing colors.
 */
public abstract class ThemeColors {

    /**
     * Scales the existing alpha instead of replacing it, and integer division truncates. For
     * example, 128 on an opaque color gives 128, and 128 on alpha 128 gives 64.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorMath.withAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * Resolves a theme color, or uses the default value provided.
     *
     * @param context Context used to resolve the theme color.
     * @param id The theme color ID.
     * @param defaultColor The fallback color that will be returned if the theme color id can't be
     *     resolved.
     */
    @ColorInt
    public static int resolveColorOrDefault(Context context, int id, @ColorInt int defaultColor) {
        final Integer result = resolveThemeColor(context, id);
        return result != null ? result : defaultColor;
    }

    /** Returns the theme color for the given attribute, passing {@code name} to the lookup. */
    @ColorInt
    public static int resolveColorByName(Context context, int themeAttrId, @Nullable String name) {
        TypedValue value = ThemeAttributes.resolveAttributeNamed(context, themeAttrId, name);
        return resolveTypedValueColor(context, value);
    }

    /** Returns a theme color by id. */
    @ColorInt
    public static int getThemeColor(View view, int themeAttributeId) {
        TypedValue value = ThemeAttributes.resolveViewAttribute(view, themeAttributeId);
        return resolveTypedValueColor(view.getContext(), value);
    }

    /**
     * Returns a theme color by id. If the id doesn't match any theme color, the provided default
     * value is returned
     */
    @ColorInt
    public static int getThemeColorOrDefault(View view, int themeAttributeId, int defaultColor) {
        return resolveColorOrDefault(view.getContext(), themeAttributeId, defaultColor);
    }

    @Nullable
    public static Integer resolveThemeColor(Context context, int themeAttrId) {
        TypedValue value = ThemeAttributes.resolveAttribute(context, themeAttrId);
        // Returns null only when the attribute does not resolve.
        return value != null ? resolveTypedValueColor(context, value) : null;
    }

    // Gets the theme's ColorStateList for a given attribute, returns null if not found
    @Nullable
    public static ColorStateList resolveColorStateList(Context context, int themeAttrId) {
        TypedValue value = ThemeAttributes.resolveAttribute(context, themeAttrId);
        if (value == null) {
            return null;
        }
        // A resource reference wins over inline data. Inline data of 0 counts as not found and
        // yields null.
        if (value.resourceId != 0) {
            return ContextCompat.getColorStateList(context, value.resourceId);
        } else if (value.data != 0) {
            return ColorStateList.valueOf(value.data);
        }
        return null;
    }

    public static boolean isDarkColor(@ColorInt int color) {
        // Exactly Color.TRANSPARENT is never reported as dark, whatever its luminance.
        return color != Color.TRANSPARENT && ColorMath.luminance(color) < 0.5;
    }
    public static int mixColors(int currentColor, int alpha) {
        return ColorMath.composite(alpha, currentColor);
    }
    /**
     * Blend a source color with an alpha value into a target color.
     *
     * @param defaultColor Target ARGB color.
     * @param sourceColor  Source ARGB Color.
     * @return the target color mixed with the source color at the given alpha.
     */
    public static int blendWithAlpha(@ColorInt  int defaultColor,
                                                     @ColorInt int sourceColor,
                                                    @FloatRange(from = 0, to = 1) float alpha) {
        // Scales the source's own alpha by the fraction, so alpha 200 at 0.5 gives 100.
        int        blendAlpha                           = Math.round(Color.alpha(sourceColor 
     ) * alpha);
        final int perceptuallyBlendedSourceColor = ColorMath.withAlphaComponent(sourceColor, blendAlpha);
        return mixColors(defaultColor, perceptuallyBlendedSourceColor);
    }

    public static int blendThemeColors(View view, @AttrRes int colorTargetId, @AttrRes  int sourceColorId, @FloatRange(from = 0, to = 1) float alpha) {
        return blendWithAlpha(getThemeColor(view, colorTargetId), getThemeColor(view, sourceColorId), alpha);
    }

    /**
     * Without a resource reference, the raw data is returned as the color whatever the value's
     * type.
     */
    private static @ColorInt  int resolveTypedValueColor(Context context, TypedValue value) {
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) :  value.data;
    }
}
