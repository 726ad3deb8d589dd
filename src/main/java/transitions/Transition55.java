/*
 * Turns each pixel's angle about the centre, measured from 0°, into a fraction of a full turn, so
 * the 90° direction gives 0.25. Pixels whose fraction is below progress show the incoming image.
 */
package transitions;

/**
 * Slideshow transition 55: clock clockwise right.
 */
public class Transition55 extends BaseTransition {

    public Transition55() {
        super("ClockClockwiseRight",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = atan(d.y, d.x) - radians(0.0);\n" +
                "  a = mod(1.0 * a, 6.2831853) / 6.2831853;\n" +
                "  return a < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
