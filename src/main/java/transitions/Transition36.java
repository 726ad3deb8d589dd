/*
 * Shows the incoming image wherever a pixel lies farther than (1 − progress) × 1.5 from point (1,
 * 0), so the outgoing image shrinks into that corner.
 */
package transitions;

/**
 * Slideshow transition 36: circle close top right.
 */
public class Transition36 extends BaseTransition {

    public Transition36() {
        super("CircleCloseTopRight",
                "  float r = distance(uv, vec2(1.0, 0.0));\n" +
                "  return r > (1.0 - progress) * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
