/*
 * The incoming slide slides over the still outgoing one, covering uv.y ≥ 1 − progress; at progress
 * .25, y .9 reads incoming y .15.
 */
package transitions;

/**
 * Slideshow transition 23: cover up.
 */
public class Transition23 extends BaseTransition {

    public Transition23() {
        super("CoverUp",
                "  vec2 dir = vec2(0.0, -1.0);\n" +
                "  vec2 b = uv - dir * (progress - 1.0);\n" +
                "  if (b.x >= 0.0 && b.x <= 1.0 && b.y >= 0.0 && b.y <= 1.0) return getToColor(b);\n" +
                "  return getFromColor(uv);\n");
    }
}
