/*
 * Computes d, which works out to 1 − (uv.x + uv.y) / 2, so the incoming image sweeps diagonally
 * from corner (0, 0) wherever d > 1 − progress.
 */
package transitions;

/**
 * Slideshow transition 8: wipe down right.
 */
public class Transition8 extends BaseTransition {

    public Transition8() {
        super("WipeDownRight",
                "  float d = (dot(uv - 0.5, vec2(-0.7071, -0.7071)) / 1.4142) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
