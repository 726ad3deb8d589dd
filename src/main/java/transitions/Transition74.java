/*
 * Spreads uv.x − uv.y + 1, which runs from 0 to 2, over 8 diagonal stripes, each filling with the
 * incoming image while its fraction is below progress.
 */
package transitions;

/**
 * Slideshow transition 74: stripes up 8.
 */
public class Transition74 extends BaseTransition {

    public Transition74() {
        super("StripesUp8",
                "  float f = fract((uv.x - uv.y + 1.0) * 8.0 * 0.5);\n" +
                "  return f < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
