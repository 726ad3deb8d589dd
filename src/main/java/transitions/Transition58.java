/*
 * Turns each pixel's angle about the centre, measured from 90° and negated, into a fraction of a
 * full turn, so the 0° direction gives 0.25. Pixels whose fraction is below progress show the
 * incoming image.
 */
package transitions;

/**
 * Slideshow transition 58: clock counter clockwise bottom.
 */
public class Transition58 extends BaseTransition {

    public Transition58() {
        super("ClockCounterClockwiseBottom",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = atan(d.y, d.x) - radians(90.0);\n" +
                "  a = mod(-1.0 * a, 6.2831853) / 6.2831853;\n" +
                "  return a < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
