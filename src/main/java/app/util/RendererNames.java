package app.util;

import java.util.Locale;

/**
 * Short names of GPU families, from the GL_RENDERER string of a context.
 */
public final class RendererNames {

    private RendererNames() {
    }

    /** "adreno", "mali", "powervr" or "tegra"; "" when unknown or empty. */
    public static String resolve(String glRenderer) {
        if (glRenderer == null) {
            return "";
        }
        String r = glRenderer.toLowerCase(Locale.US);
        for (String family : new String[]{"adreno", "mali", "powervr", "tegra"}) {
            if (r.contains(family)) {
                return family;
            }
        }
        return "";
    }
}
