/*
 * Computes d, which works out to 1 − uv.y, so the incoming image covers every pixel with uv.y <
 * progress, growing from the uv.y = 0 edge.
 */
package transitions;

/**
 * Slideshow transition 4: wipe down.
 */
public class Transition4 extends BaseTransition {

    public Transition4() {
        super("WipeDown",
                "  float d = (dot(uv - 0.5, vec2(0.0000, -1.0000)) / 1.0000) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
