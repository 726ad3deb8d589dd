/*
 * Cuts the frame into 4 bands along y, each filling with the incoming image from its low edge
 * while fract(uv.y × 4) < progress.
 */
package transitions;

/**
 * Slideshow transition 39: blinds horizontal 4.
 */
public class Transition39 extends BaseTransition {

    public Transition39() {
        super("BlindsHorizontal4",
                "  float f = fract(uv.y * 4.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
