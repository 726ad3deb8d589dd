/*
 * Computes d, which works out to (uv.x + uv.y) / 2, so the incoming image sweeps diagonally from
 * corner (1, 1) wherever d > 1 − progress.
 */
package transitions;

/**
 * Slideshow transition 5: wipe up left.
 */
public class Transition5 extends BaseTransition {

    public Transition5() {
        super("WipeUpLeft",
                "  float d = (dot(uv - 0.5, vec2(0.7071, 0.7071)) / 1.4142) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
