/*
 * Turns each pixel's angle about the centre, measured from 180° and negated, into a fraction of a
 * full turn, so the 90° direction gives 0.25. Pixels below progress show the incoming image.
 */
package transitions;

/**
 * Slideshow transition 60: clock counter clockwise left.
 */
public class Transition60 extends BaseTransition {

    public Transition60() {
        super("ClockCounterClockwiseLeft",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = atan(d.y, d.x) - radians(180.0);\n" +
                "  a = mod(-1.0 * a, 6.2831853) / 6.2831853;\n" +
                "  return a < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
