/*
 * The incoming slide slides over the still outgoing one, covering x ≥ 1 − progress; at progress
 * .25, x .9 reads incoming x .15.
 */
package transitions;

/**
 * Slideshow transition 21: cover left.
 */
public class Transition21 extends BaseTransition {

    public Transition21() {
        super("CoverLeft",
                "  vec2 dir = vec2(-1.0, 0.0);\n" +
                "  vec2 b = uv - dir * (progress - 1.0);\n" +
                "  if (b.x >= 0.0 && b.x <= 1.0 && b.y >= 0.0 && b.y <= 1.0) return getToColor(b);\n" +
                "  return getFromColor(uv);\n");
    }
}
