/*
 * The incoming slide fills a disc of radius 1.5·progress around the centre, reaching the corners,
 * .71 away, near progress .47.
 */
package transitions;

/**
 * Slideshow transition 29: circle open center.
 */
public class Transition29 extends BaseTransition {

    public Transition29() {
        super("CircleOpenCenter",
                "  float r = distance(uv, vec2(0.5, 0.5));\n" +
                "  return r < progress * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
