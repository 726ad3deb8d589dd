/*
 * Shows the incoming image outside a band around uv.y = 0.5 whose half-height is (1 − progress) ×
 * 0.5, closing onto that line.
 */
package transitions;

/**
 * Slideshow transition 69: split close horizontal.
 */
public class Transition69 extends BaseTransition {

    public Transition69() {
        super("SplitCloseHorizontal",
                "  return abs(uv.y - 0.5) > (1.0 - progress) * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
