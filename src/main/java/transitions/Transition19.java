/*
 * Both slides shift toward uv.y = 0 by progress; at progress .25, y .9 falls outside a and reads
 * the incoming slide at y .15.
 */
package transitions;

/**
 * Slideshow transition 19: push up.
 */
public class Transition19 extends BaseTransition {

    public Transition19() {
        super("PushUp",
                "  vec2 dir = vec2(0.0, -1.0);\n" +
                "  vec2 a = uv - dir * progress;\n" +
                "  vec2 b = uv - dir * (progress - 1.0);\n" +
                "  if (a.x >= 0.0 && a.x <= 1.0 && a.y >= 0.0 && a.y <= 1.0) return getFromColor(a);\n" +
                "  return getToColor(b);\n");
    }
}
