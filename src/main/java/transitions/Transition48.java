/*
 * Crossfades to the incoming image while sampling the outgoing one ever closer to the centre,
 * which magnifies it up to 2× at progress 1.
 */
package transitions;

/**
 * Slideshow transition 48: zoom in.
 */
public class Transition48 extends BaseTransition {

    public Transition48() {
        super("ZoomIn",
                "  vec2 a = (uv - 0.5) / (1.0 + progress) + 0.5;\n" +
                "  return mix(getFromColor(a), getToColor(uv), progress);\n");
    }
}
