/*
 * The outgoing slide slides off toward uv.y = 1 over the still incoming one, keeping y ≥ progress;
 * at progress .25, y .5 reads outgoing y .25.
 */
package transitions;

/**
 * Slideshow transition 28: uncover down.
 */
public class Transition28 extends BaseTransition {

    public Transition28() {
        super("UncoverDown",
                "  vec2 dir = vec2(0.0, 1.0);\n" +
                "  vec2 a = uv - dir * progress;\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0 && a.y >= 0.0 && a.y <= 1.0) return getFromColor(a);\n" +
                "  return getToColor(uv);\n");
    }
}
