/*
 * Shows the incoming image wherever max(|x − 0.5|, |y − 0.5|) > (1 − progress) × 0.5, so the
 * outgoing rectangle shrinks onto the centre.
 */
package transitions;

/**
 * Slideshow transition 83: rectangle close.
 */
public class Transition83 extends BaseTransition {

    public Transition83() {
        super("RectangleClose",
                "  vec2 d = abs(uv - 0.5);\n" +
                "  return max(d.x, d.y) > (1.0 - progress) * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
