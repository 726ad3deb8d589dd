/*
 * Shows the incoming image inside the rectangle where max(|x − 0.5|, |y − 0.5|) < progress × 0.5,
 * which grows from the centre to the frame edges.
 */
package transitions;

/**
 * Slideshow transition 82: rectangle open.
 */
public class Transition82 extends BaseTransition {

    public Transition82() {
        super("RectangleOpen",
                "  vec2 d = abs(uv - 0.5);\n" +
                "  return max(d.x, d.y) < progress * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
