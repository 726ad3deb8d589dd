/*
 * Grows a disc of radius progress × 0.75 from each cell centre of a 10×10 grid. Since a cell
 * corner lies 0.707 away, cells fill at progress ≈ 0.94.
 */
package transitions;

/**
 * Slideshow transition 85: dots 10.
 */
public class Transition85 extends BaseTransition {

    public Transition85() {
        super("Dots10",
                "  vec2 f = fract(uv * 10.0) - 0.5;\n" +
                "  return length(f) < progress * 0.75 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
