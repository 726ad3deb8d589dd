/*
 * Pushes each sample along its direction from the centre by a wave of amplitude at most 0.02,
 * damped to zero at both ends by sin(progress × π). Adding 0.0001 keeps normalize away from a zero
 * vector at the centre.
 */
package transitions;

/**
 * Slideshow transition 77: ripple.
 */
public class Transition77 extends BaseTransition {

    public Transition77() {
        super("Ripple",
                "  vec2 d = uv - 0.5;\n" +
                "  float w = sin(length(d) * 40.0 - progress * 20.0) * 0.02 * sin(progress * 3.1415926);\n" +
                "  vec2 r = uv + normalize(d + 0.0001) * w;\n" +
                "  return mix(getFromColor(r), getToColor(r), progress);\n");
    }
}
