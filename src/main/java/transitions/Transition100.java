/*
 * The incoming slide fills the region h < 0 around (.5, .45), which grows as p is divided by
 * 4·progress; the max avoids dividing by zero at progress 0.
 */
package transitions;

/**
 * Slideshow transition 100: heart.
 */
public class Transition100 extends BaseTransition {

    public Transition100() {
        super("Heart",
                "  vec2 p = (uv - vec2(0.5, 0.45)) * vec2(1.0, -1.0) / max(progress * 4.0, 0.0001);\n" +
                "  float t = p.x * p.x + p.y * p.y - 0.09;\n" +
                "  float h = t * t * t - p.x * p.x * p.y * p.y * p.y;\n" +
                "  return h < 0.0 ? getToColor(uv) : getFromColor(uv);\n");
    }
}
