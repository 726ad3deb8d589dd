/*
 * The incoming slide fills a disc of radius 1.5·progress around uv (0, 0); the far corner, 1.41
 * away, turns near progress .94.
 */
package transitions;

/**
 * Slideshow transition 30: circle open top left.
 */
public class Transition30 extends BaseTransition {

    public Transition30() {
        super("CircleOpenTopLeft",
                "  float r = distance(uv, vec2(0.0, 0.0));\n" +
                "  return r < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
