/*
 * Mixes the outgoing image into opaque black by weight 2 × progress during the first half, then
 * black into the incoming image by 2 × progress − 1. At progress 0.75 the frame is half black.
 */
package transitions;

/**
 * Slideshow transition 64: fade through black.
 */
public class Transition64 extends BaseTransition {

    public Transition64() {
        super("FadeThroughBlack",
                "  vec4 c = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "  return progress < 0.5 ? mix(getFromColor(uv), c, progress * 2.0) : mix(c, getToColor(uv), progress * 2.0 - 1.0);\n");
    }
}
