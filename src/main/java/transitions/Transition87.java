/*
 * Winds each pixel's angle fraction with three times its distance from the centre into s. A pixel
 * switches to the incoming image once s × 0.5 plus that distance drops below progress × 1.5, which
 * opens spiral arms outward.
 */
package transitions;

/**
 * Slideshow transition 87: spiral.
 */
public class Transition87 extends BaseTransition {

    public Transition87() {
        super("Spiral",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = atan(d.y, d.x) / 6.2831853 + 0.5;\n" +
                "  float s = fract(a + length(d) * 3.0);\n" +
                "  return s * 0.5 + length(d) < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
