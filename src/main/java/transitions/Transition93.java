/*
 * Crossfades the images and adds a tint of 0.6 red and 0.3 green scaled by sin(progress × π),
 * which is zero at both ends and full at 0.5.
 */
package transitions;

/**
 * Slideshow transition 93: burn.
 */
public class Transition93 extends BaseTransition {

    public Transition93() {
        super("Burn",
                "  vec4 a = getFromColor(uv);\n" +
                "  vec4 b = getToColor(uv);\n" +
                "  return mix(a, b, progress) + vec4(0.6, 0.3, 0.0, 0.0) * sin(progress * 3.1415926);\n");
    }
}
