/*
 * Crossfades from the outgoing image to the incoming one, which starts magnified 2× about the
 * centre (divisor 2 − progress) and settles to normal size.
 */
package transitions;

/**
 * Slideshow transition 49: zoom out.
 */
public class Transition49 extends BaseTransition {

    public Transition49() {
        super("ZoomOut",
                "  vec2 b = (uv - 0.5) / (2.0 - progress) + 0.5;\n" +
                "  return mix(getFromColor(uv), getToColor(b), progress);\n");
    }
}
