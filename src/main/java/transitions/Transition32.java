/*
 * The incoming slide fills a disc of radius 1.5·progress around uv (0, 1); the far corner, 1.41
 * away, turns near progress .94.
 */
package transitions;

/**
 * Slideshow transition 32: circle open bottom left.
 */
public class Transition32 extends BaseTransition {

    public Transition32() {
        super("CircleOpenBottomLeft",
                "  float r = distance(uv, vec2(0.0, 1.0));\n" +
                "  return r < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
