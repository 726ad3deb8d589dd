/*
 * Squeezes the outgoing image about the vertical centre line to width 1 − progress, crossfaded
 * over the incoming image, which alone fills the area outside. At progress 0.5 the squeezed image
 * spans uv.x from 0.25 to 0.75. max(s, 0.001) avoids division by zero at progress 1.
 */
package transitions;

/**
 * Slideshow transition 79: squeeze horizontal.
 */
public class Transition79 extends BaseTransition {

    public Transition79() {
        super("SqueezeHorizontal",
                "  float s = 1.0 - progress;\n" +
                "  vec2 a = vec2((uv.x - 0.5) / max(s, 0.001) + 0.5, uv.y);\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0) return mix(getFromColor(a), getToColor(uv), progress);\n" +
                "  return getToColor(uv);\n");
    }
}
