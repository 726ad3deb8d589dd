/*
 * d is 1 − uv.y, so rows near uv.y = 0 change first and the .3-wide soft edge moves toward uv.y =
 * 1.
 */
package transitions;

/**
 * Slideshow transition 12: soft wipe down.
 */
public class Transition12 extends BaseTransition {

    public Transition12() {
        super("SoftWipeDown",
                "  float d = (dot(uv - 0.5, vec2(0.0000, -1.0000)) / 1.0000) + 0.5;\n" +
                "  float m = smoothstep(-0.3, 0.0, d - 1.3 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
