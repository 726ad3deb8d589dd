/*
 * Samples the outgoing image at coordinates rotated about the centre by progress × π, a half turn
 * at progress 1, while crossfading to the unrotated incoming image.
 */
package transitions;

/**
 * Slideshow transition 75: rotate fade.
 */
public class Transition75 extends BaseTransition {

    public Transition75() {
        super("RotateFade",
                "  vec2 d = uv - 0.5;\n" +
                "  float a = progress * 3.1415926;\n" +
                "  vec2 r = vec2(d.x * cos(a) - d.y * sin(a), d.x * sin(a) + d.y * cos(a)) + 0.5;\n" +
                "  return mix(getFromColor(r), getToColor(uv), progress);\n");
    }
}
