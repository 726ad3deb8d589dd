/*
 * Slides the outgoing image's left half left and its right half right by h = progress × 0.5, like
 * parting doors. The gap between them shows the incoming image, which is magnified about 1.67× at
 * the start (divisor 0.6) and returns to normal size at progress 1.
 */
package transitions;

/**
 * Slideshow transition 99: doorway.
 */
public class Transition99 extends BaseTransition {

    public Transition99() {
        super("Doorway",
                "  float h = progress * 0.5;\n" +
                "  if (uv.x < 0.5 - h) return getFromColor(vec2(uv.x + h, uv.y));\n" +
                "  if (uv.x > 0.5 + h) return getFromColor(vec2(uv.x - h, uv.y));\n" +
                "  vec2 b = (uv - 0.5) / (0.6 + 0.4 * progress) + 0.5;\n" +
                "  return getToColor(b);\n");
    }
}
