/*
 * Cuts the frame into 12 bands along y, each filling with the incoming image from its low edge
 * while fract(uv.y × 12) < progress.
 */
package transitions;

/**
 * Slideshow transition 43: blinds horizontal 12.
 */
public class Transition43 extends BaseTransition {

    public Transition43() {
        super("BlindsHorizontal12",
                "  float f = fract(uv.y * 12.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
