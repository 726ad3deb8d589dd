/*
 * The outgoing slide slides off toward x = 0 over the still incoming one, keeping x ≤ 1 −
 * progress; at progress .25, x .5 reads outgoing x .75.
 */
package transitions;

/**
 * Slideshow transition 25: uncover left.
 */
public class Transition25 extends BaseTransition {

    public Transition25() {
        super("UncoverLeft",
                "  vec2 dir = vec2(-1.0, 0.0);\n" +
                "  vec2 a = uv - dir * progress;\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0 && a.y >= 0.0 && a.y <= 1.0) return getFromColor(a);\n" +
                "  return getToColor(uv);\n");
    }
}
