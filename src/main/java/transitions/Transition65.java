/*
 * Mixes the outgoing image into white by weight 2 × progress during the first half, then white
 * into the incoming image by 2 × progress − 1. At progress 0.5 the frame is pure white.
 */
package transitions;

/**
 * Slideshow transition 65: fade through white.
 */
public class Transition65 extends BaseTransition {

    public Transition65() {
        super("FadeThroughWhite",
                "  vec4 c = vec4(1.0);\n" +
                "  return progress < 0.5 ? mix(getFromColor(uv), c, progress * 2.0) : mix(c, getToColor(uv), progress * 2.0 - 1.0);\n");
    }
}
