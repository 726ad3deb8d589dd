/*
 * Hard wipe: d equals uv.y, so pixels with y above 1 − progress show the incoming slide.
 */
package transitions;

/**
 * Slideshow transition 3: wipe up.
 */
public class Transition3 extends BaseTransition {

    public Transition3() {
        super("WipeUp",
                "  float d = (dot(uv - 0.5, vec2(0.0000, 1.0000)) / 1.0000) + 0.5;\n" +
                "  return d > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
