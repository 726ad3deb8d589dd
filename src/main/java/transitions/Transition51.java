/*
 * Gives each cell of a 96×96 grid a pseudo-random value in [0, 1) from a sine hash of its index. A
 * cell switches to the incoming image once progress exceeds that value.
 */
package transitions;

/**
 * Slideshow transition 51: dissolve 96.
 */
public class Transition51 extends BaseTransition {

    public Transition51() {
        super("Dissolve96",
                "  vec2 cell = floor(uv * 96.0);\n" +
                "  float n = fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "  return n < progress ? getToColor(uv) : getFromColor(uv);\n");
    }
}
