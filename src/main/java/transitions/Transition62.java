/*
 * Shows the incoming image wherever |x − 0.5| + |y − 0.5| > 1 − progress, so the outgoing diamond
 * shrinks onto the centre.
 */
package transitions;

/**
 * Slideshow transition 62: diamond close.
 */
public class Transition62 extends BaseTransition {

    public Transition62() {
        super("DiamondClose",
                "  vec2 d = abs(uv - 0.5);\n" +
                "  return d.x + d.y > 1.0 - progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
