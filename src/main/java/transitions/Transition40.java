/*
 * Cuts the frame into 4 bands along x, each filling with the incoming image from its low edge
 * while fract(uv.x × 4) < progress.
 */
package transitions;

/**
 * Slideshow transition 40: blinds vertical 4.
 */
public class Transition40 extends BaseTransition {

    public Transition40() {
        super("BlindsVertical4",
                "  float f = fract(uv.x * 4.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
