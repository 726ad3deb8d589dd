/*
 * Shows the incoming image in a band around uv.x = 0.5 whose half-width is progress × 0.5, so the
 * band opens to full width.
 */
package transitions;

/**
 * Slideshow transition 68: split open vertical.
 */
public class Transition68 extends BaseTransition {

    public Transition68() {
        super("SplitOpenVertical",
                "  return abs(uv.x - 0.5) < progress * 0.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
