/*
 * Scales the distance from the vertical centre line to the range 0 to 1 and ripples it by ±0.02
 * along y. The incoming image shows where the sum is below progress × 1.1, so the opening clears
 * both edges by progress 1.
 */
package transitions;

/**
 * Slideshow transition 88: curtain open.
 */
public class Transition88 extends BaseTransition {

    public Transition88() {
        super("CurtainOpen",
                "  float x = abs(uv.x - 0.5) * 2.0;\n" +
                "  float w = sin(uv.y * 30.0) * 0.02;\n" +
                "  return x + w < progress * 1.1 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
