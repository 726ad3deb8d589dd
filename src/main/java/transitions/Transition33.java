/*
 * The incoming slide fills a disc of radius 1.5·progress around uv (1, 1); the far corner, 1.41
 * away, turns near progress .94.
 */
package transitions;

/**
 * Slideshow transition 33: circle open bottom right.
 */
public class Transition33 extends BaseTransition {

    public Transition33() {
        super("CircleOpenBottomRight",
                "  float r = distance(uv, vec2(1.0, 1.0));\n" +
                "  return r < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
