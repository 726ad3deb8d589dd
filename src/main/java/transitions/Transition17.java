/*
 * Both slides shift toward x = 0 by progress; where a leaves the unit square, the incoming slide
 * shows at b, so at progress .25, x .9 reads incoming x .15.
 */
package transitions;

/**
 * Slideshow transition 17: push left.
 */
public class Transition17 extends BaseTransition {

    public Transition17() {
        super("PushLeft",
                "  vec2 dir = vec2(-1.0, 0.0);\n" +
                "  vec2 a = uv - dir * progress;\n" +
                "  vec2 b = uv - dir * (progress - 1.0);\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0 && a.y >= 0.0 && a.y <= 1.0) return getFromColor(a);\n" +
                "  return getToColor(b);\n");
    }
}
