/*
 * The outgoing slide slides off toward x = 1 over the still incoming one, keeping x ≥ progress; at
 * progress .25, x .5 reads outgoing x .25.
 */
package transitions;

/**
 * Slideshow transition 26: uncover right.
 */
public class Transition26 extends BaseTransition {

    public Transition26() {
        super("UncoverRight",
                "  vec2 dir = vec2(1.0, 0.0);\n" +
                "  vec2 a = uv - dir * progress;\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0 && a.y >= 0.0 && a.y <= 1.0) return getFromColor(a);\n" +
                "  return getToColor(uv);\n");
    }
}
