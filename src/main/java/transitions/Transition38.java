/*
 * Shows the incoming image wherever a pixel lies farther than (1 − progress) × 1.5 from point (1,
 * 1), so the outgoing image shrinks into that corner.
 */
package transitions;

/**
 * Slideshow transition 38: circle close bottom right.
 */
public class Transition38 extends BaseTransition {

    public Transition38() {
        super("CircleCloseBottomRight",
                "  float r = distance(uv, vec2(1.0, 1.0));\n" +
                "  return r > (1.0 - progress) * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
