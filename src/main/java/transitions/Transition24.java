/*
 * The incoming slide slides over the still outgoing one, covering uv.y ≤ progress; at progress
 * .25, y .1 reads incoming y .85.
 */
package transitions;

/**
 * Slideshow transition 24: cover down.
 */
public class Transition24 extends BaseTransition {

    public Transition24() {
        super("CoverDown",
                "  vec2 dir = vec2(0.0, 1.0);\n" +
                "  vec2 b = uv - dir * (progress - 1.0);\n" +
                "  if (b.x >= 0.0 && b.x <= 1.0 && b.y >= 0.0 && b.y <= 1.0) return getToColor(b);\n" +
                "  return getFromColor(uv);\n");
    }
}
