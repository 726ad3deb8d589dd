/*
 * Spreads uv.x + uv.y, which runs from 0 to 2, over 4 diagonal stripes, each filling with the
 * incoming image while its fraction is below progress.
 */
package transitions;

/**
 * Slideshow transition 71: stripes down 4.
 */
public class Transition71 extends BaseTransition {

    public Transition71() {
        super("StripesDown4",
                "  float f = fract((uv.x + uv.y) * 4.0 * 0.5);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
