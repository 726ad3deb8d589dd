/*
 * Spreads uv.x + uv.y, which runs from 0 to 2, over 8 diagonal stripes, each filling with the
 * incoming image while its fraction is below progress.
 */
package transitions;

/**
 * Slideshow transition 73: stripes down 8.
 */
public class Transition73 extends BaseTransition {

    public Transition73() {
        super("StripesDown8",
                "  float f = fract((uv.x + uv.y) * 8.0 * 0.5);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
