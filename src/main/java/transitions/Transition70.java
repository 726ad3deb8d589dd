/*
 * Shows the incoming image outside a band around uv.x = 0.5 whose half-width is (1 − progress) ×
 * 0.5, closing onto that line.
 */
package transitions;

/**
 * Slideshow transition 70: split close vertical.
 */
public class Transition70 extends BaseTransition {

    public Transition70() {
        super("SplitCloseVertical",
                "  return abs(uv.x - 0.5) > (1.0 - progress) * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
