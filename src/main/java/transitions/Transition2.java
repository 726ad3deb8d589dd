/*
 * Hard wipe: d equals 1 − uv.x, so pixels with x below progress show the incoming slide.
 */
package transitions;

/**
 * Slideshow transition 2: wipe right.
 */
public class Transition2 extends BaseTransition {

    public Transition2() {
        super("WipeRight",
                "  float d = (dot(uv - 0.5, vec2(-1.0000, 0.0000)) / 1.0000) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
