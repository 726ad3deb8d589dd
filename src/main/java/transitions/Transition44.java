/*
 * Cuts the frame into 12 bands along x, each filling with the incoming image from its low edge
 * while fract(uv.x × 12) < progress.
 */
package transitions;

/**
 * Slideshow transition 44: blinds vertical 12.
 */
public class Transition44 extends BaseTransition {

    public Transition44() {
        super("BlindsVertical12",
                "  float f = fract(uv.x * 12.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
