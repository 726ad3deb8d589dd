/*
 * Twists both images about the centre by angle k, which is zero at both ends and peaks at progress
 * 0.5. At that peak, k is 3 radians at the centre, falls to 0 at radius 0.5, and reverses beyond
 * it. The twisted samples are crossfaded.
 */
package transitions;

/**
 * Slideshow transition 76: swirl.
 */
public class Transition76 extends BaseTransition {

    public Transition76() {
        super("Swirl",
                "  vec2 d = uv - 0.5;\n" +
                "  float k = sin(progress * 3.1415926) * 6.0 * (0.5 - length(d));\n" +
                "  vec2 r = vec2(d.x * cos(k) - d.y * sin(k), d.x * sin(k) + d.y * cos(k)) + 0.5;\n" +
                "  return mix(getFromColor(r), getToColor(r), progress);\n");
    }
}
