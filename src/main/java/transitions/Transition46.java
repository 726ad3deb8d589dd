/*
 * Splits the frame into an 8×8 checkerboard in which even cells wipe in along x during the first
 * half of progress and odd cells during the second half. At progress 0.75, even cells are full (p
 * = 1.5) and odd cells are half done.
 */
package transitions;

/**
 * Slideshow transition 46: checkerboard 8.
 */
public class Transition46 extends BaseTransition {

    public Transition46() {
        super("Checkerboard8",
                "  vec2 cell = floor(uv * 8.0);\n" +
                "  float odd = mod(cell.x + cell.y, 2.0);\n" +
                "  float p = odd > 0.5 ? progress * 2.0 - 1.0 : progress * 2.0;\n" +
                "  return fract(uv.x * 8.0) < p ? getToColor(uv) : getFromColor(uv);\n");
    }
}
