/*
 * The incoming slide fills everything outside radius 1.5·(1 − progress) from the centre; the
 * corners, .71 away, switch only after progress .53.
 */
package transitions;

/**
 * Slideshow transition 34: circle close center.
 */
public class Transition34 extends BaseTransition {

    public Transition34() {
        super("CircleCloseCenter",
                "  float r = distance(uv, vec2(0.5, 0.5));\n" +
                "  return r > (1.0 - progress) * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
