/*
 * Shifts each row's samples along x by a sine of uv.y, up to 0.05 at progress 0.5 and zero at both
 * ends, then crossfades both images at the shifted point.
 */
package transitions;

/**
 * Slideshow transition 78: wave horizontal.
 */
public class Transition78 extends BaseTransition {

    public Transition78() {
        super("WaveHorizontal",
                "  float w = sin(uv.y * 20.0 + progress * 10.0) * 0.05 * sin(progress * 3.1415926);\n" +
                "  vec2 r = vec2(uv.x + w, uv.y);\n" +
                "  return mix(getFromColor(r), getToColor(r), progress);\n");
    }
}
