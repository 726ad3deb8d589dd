/*
 * Crossfades each channel over its own span of progress: red over 0 to 0.6, green over 0.2 to 0.8,
 * blue over 0.4 to 1, and alpha over the whole range.
 */
package transitions;

/**
 * Slideshow transition 91: color phase.
 */
public class Transition91 extends BaseTransition {

    public Transition91() {
        super("ColorPhase",
                "  vec4 a = getFromColor(uv);\n" +
                "  vec4 b = getToColor(uv);\n" +
                "  return mix(a, b, smoothstep(vec4(0.0, 0.2, 0.4, 0.0), vec4(0.6, 0.8, 1.0, 1.0), vec4(progress)));\n");
    }
}
