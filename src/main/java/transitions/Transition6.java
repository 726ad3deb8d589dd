/*
 * Computes d, which works out to (uv.y − uv.x + 1) / 2, so the incoming image sweeps diagonally
 * from corner (0, 1) wherever d > 1 − progress.
 */
package transitions;

/**
 * Slideshow transition 6: wipe up right.
 */
public class Transition6 extends BaseTransition {

    public Transition6() {
        super("WipeUpRight",
                "  float d = (dot(uv - 0.5, vec2(-0.7071, 0.7071)) / 1.4142) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
