/*
 * d works out to 1 − (uv.x + uv.y) / 2, so corner (0, 0) leads and corner (1, 1) starts blending
 * only after progress .77.
 */
package transitions;

/**
 * Slideshow transition 16: soft wipe down right.
 */
public class Transition16 extends BaseTransition {

    public Transition16() {
        super("SoftWipeDownRight",
                "  float d = (dot(uv - 0.5, vec2(-0.7071, -0.7071)) / 1.4142) + 0.5;\n" +
                "  float m = smoothstep(-0.3, 0.0, d - 1.3 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
