/*
 * d works out to (uv.x + uv.y) / 2; with smoothstep(0, .3), corner (1, 1) starts at progress 0 and
 * corner (0, 0) completes exactly at 1.
 */
package transitions;

/**
 * Slideshow transition 13: soft wipe up left.
 */
public class Transition13 extends BaseTransition {

    public Transition13() {
        super("SoftWipeUpLeft",
                "  float d = (dot(uv - 0.5, vec2(0.7071, 0.7071)) / 1.4142) + 0.5;\n" +
                "  float m = smoothstep(0.0, 0.3, d - 1.0 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
