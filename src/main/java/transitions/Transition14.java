/*
 * d works out to (uv.y − uv.x + 1) / 2, so the corner at uv (0, 1) changes first and is fully
 * switched by progress .23.
 */
package transitions;

/**
 * Slideshow transition 14: soft wipe up right.
 */
public class Transition14 extends BaseTransition {

    public Transition14() {
        super("SoftWipeUpRight",
                "  float d = (dot(uv - 0.5, vec2(-0.7071, 0.7071)) / 1.4142) + 0.5;\n" +
                "  float m = smoothstep(-0.3, 0.0, d - 1.3 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
