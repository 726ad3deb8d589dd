/*
 * Shows the incoming image in a band around uv.y = 0.5 whose half-height is progress × 0.5, so the
 * band opens to full height.
 */
package transitions;

/**
 * Slideshow transition 67: split open horizontal.
 */
public class Transition67 extends BaseTransition {

    public Transition67() {
        super("SplitOpenHorizontal",
                "  return abs(uv.y - 0.5) < progress * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
