/*
 * d equals uv.y, so rows with uv.y near 1 change first and the .3-wide soft edge moves toward uv.y
 * = 0.
 */
package transitions;

/**
 * Slideshow transition 11: soft wipe up.
 */
public class Transition11 extends BaseTransition {

    public Transition11() {
        super("SoftWipeUp",
                "  float d = (dot(uv - 0.5, vec2(0.0000, 1.0000)) / 1.0000) + 0.5;\n" +
                "  float m = smoothstep(-0.3, 0.0, d - 1.3 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
