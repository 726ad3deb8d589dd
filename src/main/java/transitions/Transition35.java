/*
 * The incoming slide fills everything outside radius 1.5·(1 − progress) from uv (0, 0), so corner
 * (1, 1), 1.41 away, switches after progress .06.
 */
package transitions;

/**
 * Slideshow transition 35: circle close top left.
 */
public class Transition35 extends BaseTransition {

    public Transition35() {
        super("CircleCloseTopLeft",
                "  float r = distance(uv, vec2(0.0, 0.0));\n" +
                "  return r > (1.0 - progress) * 1.5 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
