/*
 * Hard wipe: d equals uv.x, and pixels with x above 1 − progress show the incoming slide.
 */
package transitions;

/**
 * Slideshow transition 1: wipe left.
 */
public class Transition1 extends BaseTransition {

    public Transition1() {
        super("WipeLeft",
                "  float d = (dot(uv - 0.5, vec2(1.0000, 0.0000)) / 1.0000) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
