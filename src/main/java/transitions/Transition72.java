/*
 * Spreads uv.x − uv.y + 1, which runs from 0 to 2, over 4 diagonal stripes, each filling with the
 * incoming image while its fraction is below progress.
 */
package transitions;

/**
 * Slideshow transition 72: stripes up 4.
 */
public class Transition72 extends BaseTransition {

    public Transition72() {
        super("StripesUp4",
                "  float f = fract((uv.x - uv.y + 1.0) * 4.0 * 0.5);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
