/*
 * Squeezes the outgoing image about the horizontal centre line to height 1 − progress, crossfaded
 * over the incoming image, which alone fills the area outside. At progress 0.5 the squeezed image
 * spans uv.y from 0.25 to 0.75. max(s, 0.001) avoids division by zero.
 */
package transitions;

/**
 * Slideshow transition 80: squeeze vertical.
 */
public class Transition80 extends BaseTransition {

    public Transition80() {
        super("SqueezeVertical",
                "  float s = 1.0 - progress;\n" +
                "  vec2 a = vec2(uv.x, (uv.y - 0.5) / max(s, 0.001) + 0.5);\n" +
                "  if (a.y >= 0.0 && a.y <= 1.0) return mix(getFromColor(a), getToColor(uv), progress);\n" +
                "  return getToColor(uv);\n");
    }
}
