/*
 * Makes x run from 0 at the left and right edges to 1 on the centre line, rippled by ±0.02 along
 * y. The incoming image closes in from both sides where x + w < progress × 1.1.
 */
package transitions;

/**
 * Slideshow transition 89: curtain close.
 */
public class Transition89 extends BaseTransition {

    public Transition89() {
        super("CurtainClose",
                "  float x = 1.0 - abs(uv.x - 0.5) * 2.0;\n" +
                "  float w = sin(uv.y * 30.0) * 0.02;\n" +
                "  return x + w < progress * 1.1 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
