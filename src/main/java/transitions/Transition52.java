/*
 * Gives each cell of a 256×256 grid a pseudo-random value in [0, 1) from a sine hash of its index.
 * A cell switches to the incoming image once progress exceeds that value.
 */
package transitions;

/**
 * Slideshow transition 52: dissolve 256.
 */
public class Transition52 extends BaseTransition {

    public Transition52() {
        super("Dissolve256",
                "  vec2 cell = floor(uv * 256.0);\n" +
                "  float n = fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "  return n < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
