/*
 * Splits the frame into a 16×16 checkerboard in which even cells wipe in along x during the first
 * half of progress and odd cells during the second half. At progress 0.25, even cells are half
 * done and odd cells have not started.
 */
package transitions;

/**
 * Slideshow transition 47: checkerboard 16.
 */
public class Transition47 extends BaseTransition {

    public Transition47() {
        super("Checkerboard16",
                "  vec2 cell = floor(uv * 16.0);\n" +
                "  float odd = mod(cell.x + cell.y, 2.0);\n" +
                "  float p = odd > 0.5 ? progress * 2.0 - 1.0 : progress * 2.0;\n" +
                "  return fract(uv.x * 16.0) < p ? getToColor(uv) : getFromColor(uv);\n");
    }
}
