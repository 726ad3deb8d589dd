/*
 * Turns each pixel's angle about the centre, measured from 180°, into a fraction of a full turn,
 * so the 0° direction gives 0.5. Pixels whose fraction is below progress show the incoming image.
 */
package transitions;

/**
 * Slideshow transition 59: clock clockwise left.
 */
public class Transition59 extends BaseTransition {

    public Transition59() {
        super("ClockClockwiseLeft",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = atan(d.y, d.x) - radians(180.0);\n" +
                "  a = mod(1.0 * a, 6.2831853) / 6.2831853;\n" +
                "  return a < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
