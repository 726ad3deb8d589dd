/*
 * Cuts the frame into 8 bands along y, each filling with the incoming image from its low edge
 * while fract(uv.y × 8) < progress.
 */
package transitions;

/**
 * Slideshow transition 41: blinds horizontal 8.
 */
public class Transition41 extends BaseTransition {

    public Transition41() {
        super("BlindsHorizontal8",
                "  float f = fract(uv.y * 8.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
