/*
 * Splits the frame into a 4×4 checkerboard in which even cells wipe in along x during the first
 * half of progress and odd cells during the second half. At progress 0.25, even cells are half
 * done (p = 0.5) and odd cells have not started (p = −0.5).
 */
package transitions;

/**
 * Slideshow transition 45: checkerboard 4.
 */
public class Transition45 extends BaseTransition {

    public Transition45() {
        super("Checkerboard4",
                "  vec2 cell = floor(uv * 4.0);\n" +
                "  float odd = mod(cell.x + cell.y, 2.0);\n" +
                "  float p = odd > 0.5 ? progress * 2.0 - 1.0 : progress * 2.0;\n" +
                "  return fract(uv.x * 4.0) < p ? getToColor(uv) : getFromColor(uv);\n");
    }
}
