/*
 * Shows the incoming image inside the diamond where |x − 0.5| + |y − 0.5| < progress, which grows
 * from the centre toward the corners, whose sum is 1.
 */
package transitions;

/**
 * Slideshow transition 61: diamond open.
 */
public class Transition61 extends BaseTransition {

    public Transition61() {
        super("DiamondOpen",
                "  vec2 d = abs(uv - 0.5);\n" +
                "  return d.x + d.y < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
