/*
 * Crossfades the two images into c, then blends c toward its colour inverse with opaque alpha by
 * f, which rises to 1 at progress 0.5. At that moment the output is exactly 1 − c.rgb, and at
 * either end it is uninverted.
 */
package transitions;

/**
 * Slideshow transition 92: negative fade.
 */
public class Transition92 extends BaseTransition {

    public Transition92() {
        super("NegativeFade",
                "  vec4 a = getFromColor(uv);\n" +
                "  vec4 b = getToColor(uv);\n" +
                "  float f = 1.0 - abs(progress * 2.0 - 1.0);\n" +
                "  vec4 c = mix(a, b, progress);\n" +
                "  return mix(c, vec4(1.0 - c.rgb, 1.0), f);\n");
    }
}
