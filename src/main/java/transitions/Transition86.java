/*
 * Grows a disc of radius progress × 0.75 from each cell centre of a 16×16 grid. Since a cell
 * corner lies 0.707 away, cells fill at progress ≈ 0.94.
 */
package transitions;

/**
 * Slideshow transition 86: dots 16.
 */
public class Transition86 extends BaseTransition {

    public Transition86() {
        super("Dots16",
                "  vec2 f = fract(uv * 16.0) - 0.5;\n" +
                "  return length(f) < progress * 0.75 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
