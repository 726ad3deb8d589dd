/*
 * Grows a disc of radius progress × 0.75 from each cell centre of a 6×6 grid. Since a cell corner
 * lies 0.707 away, cells fill at progress ≈ 0.94.
 */
package transitions;

/**
 * Slideshow transition 84: dots 6.
 */
public class Transition84 extends BaseTransition {

    public Transition84() {
        super("Dots6",
                "  vec2 f = fract(uv * 6.0) - 0.5;\n" +
                "  return length(f) < progress * 0.75 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
