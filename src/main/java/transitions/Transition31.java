/*
 * The incoming slide fills a disc of radius 1.5·progress around uv (1, 0); the far corner, 1.41
 * away, turns near progress .94.
 */
package transitions;

/**
 * Slideshow transition 31: circle open top right.
 */
public class Transition31 extends BaseTransition {

    public Transition31() {
        super("CircleOpenTopRight",
                "  float r = distance(uv, vec2(1.0, 0.0));\n" +
                "  return r < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
