/*
 * Cuts from the outgoing to the incoming image at progress 0.5 and blends toward white by f²,
 * where f peaks at 1 at that moment, hiding the cut.
 */
package transitions;

/**
 * Slideshow transition 90: flash.
 */
public class Transition90 extends BaseTransition {

    public Transition90() {
        super("Flash",
                "  float f = 1.0 - abs(progress * 2.0 - 1.0);\n" +
                "  return mix(mix(getFromColor(uv), getToColor(uv), step(0.5, progress)), vec4(1.0), f * f);\n");
    }
}
