/*
 * Draws the incoming image shifted along y by an offset that shrinks with 1 − progress and bounces
 * as |cos| does. Pixels whose shifted y passes 1 keep the outgoing image, and the offset is zero
 * at progress 1.
 */
package transitions;

/**
 * Slideshow transition 96: bounce.
 */
public class Transition96 extends BaseTransition {

    public Transition96() {
        super("Bounce",
                "  float y = (1.0 - progress) * abs(cos(progress * 9.42477));\n" +
                "  vec2 b = vec2(uv.x, uv.y + y);\n" +
                "  if (b.y <= 1.0) return getToColor(b);\n" +
                "  return getFromColor(uv);\n");
    }
}
