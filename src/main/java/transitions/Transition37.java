/*
 * Shows the incoming image wherever a pixel lies farther than (1 − progress) × 1.5 from point (0,
 * 1), so the outgoing image shrinks into that corner.
 */
package transitions;

/**
 * Slideshow transition 37: circle close bottom left.
 */
public class Transition37 extends BaseTransition {

    public Transition37() {
        super("CircleCloseBottomLeft",
                "  float r = distance(uv, vec2(0.0, 1.0));\n" +
                "  return r > (1.0 - progress) * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
