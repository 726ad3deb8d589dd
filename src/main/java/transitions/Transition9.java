/*
 * Sets d equal to uv.x and ramps the mix weight m over a 0.3-wide soft edge that moves from x =
 * 1.3 down to 0. The result is all outgoing at progress 0 and all incoming at progress 1.
 */
package transitions;

/**
 * Slideshow transition 9: soft wipe left.
 */
public class Transition9 extends BaseTransition {

    public Transition9() {
        super("SoftWipeLeft",
                "  float d = (dot(uv - 0.5, vec2(1.0000, 0.0000)) / 1.0000) + 0.5;\n" +
                "  float m = smoothstep(-0.3, 0.0, d - 1.3 + progress * 1.3);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), m);\n");
    }
}
