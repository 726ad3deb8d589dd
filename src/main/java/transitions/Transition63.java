/*
 * Sets the block size s so it rises from 2 at either end to 50 at progress 0.5. Each pixel samples
 * its block's centre while the two images crossfade.
 */
package transitions;

/**
 * Slideshow transition 63: pixelate.
 */
public class Transition63 extends BaseTransition {

    public Transition63() {
        super("Pixelate",
                "  float s = 2.0 + 48.0 * (1.0 - abs(progress * 2.0 - 1.0));\n" +
                "  vec2 p = (floor(uv * resolution / s) + 0.5) * s / resolution;\n" +
                "  return mix(getFromColor(p), getToColor(p), progress);\n");
    }
}
