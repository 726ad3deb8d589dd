/*
 * The seam sits at x = progress: the outgoing slide is squeezed to its right and the incoming
 * slide to its left; at progress .5, x .75 reads the outgoing slide at .5.
 */
package transitions;

/**
 * Slideshow transition 101: cube.
 */
public class Transition101 extends BaseTransition {

    public Transition101() {
        super("Cube",
                "  float x = uv.x - progress;\n" +
                "  if (x >= 0.0) { vec2 a = vec2(x / max(1.0 - progress, 0.0001), 0.5 + (uv.y - 0.5) * (1.0 + 0.2 * progress)); return getFromColor(a); }\n" +
                "  vec2 b = vec2(uv.x / max(progress, 0.0001), 0.5 + (uv.y - 0.5) * (1.2 - 0.2 * progress));\n" +
                "  return getToColor(b);\n");
    }
}
