/*
 * Mixes the outgoing image into opaque 50% gray by weight 2 × progress during the first half, then
 * gray into the incoming image by 2 × progress − 1. At progress 0.5 the frame is pure gray.
 */
package transitions;

/**
 * Slideshow transition 66: fade through gray.
 */
public class Transition66 extends BaseTransition {

    public Transition66() {
        super("FadeThroughGray",
                "  vec4 c = vec4(0.5, 0.5, 0.5, 1.0);\n" +
                "  return progress < 0.5 ? mix(getFromColor(uv), c, progress * 2.0) : mix(c, getToColor(uv), progress * 2.0 - 1.0);\n");
    }
}
