/*
 * Cuts the frame into 8 bands along x, each filling with the incoming image from its low edge
 * while fract(uv.x × 8) < progress.
 */
package transitions;

/**
 * Slideshow transition 42: blinds vertical 8.
 */
public class Transition42 extends BaseTransition {

    public Transition42() {
        super("BlindsVertical8",
                "  float f = fract(uv.x * 8.0);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
