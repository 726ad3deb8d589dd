/*
 * Gives each cell of a 6×6 grid a hash value n in [0, 1). The cell switches to the incoming image
 * once progress ≥ n. Both images are sampled with a per-cell offset of up to ±0.15 in each axis,
 * scaled by sin(progress × π), so the tiles scatter mid-transition and settle at both ends.
 */
package transitions;

/**
 * Slideshow transition 97: mosaic.
 */
public class Transition97 extends BaseTransition {

    public Transition97() {
        super("Mosaic",
                "  vec2 cell = floor(uv * 6.0);\n" +
                "  float n = fract(sin(dot(cell, vec2(4.898, 7.23))) * 23421.631);\n" +
                "  vec2 off = (vec2(n, fract(n * 7.0)) - 0.5) * sin(progress * 3.1415926) * 0.3;\n" +
                "  return mix(getFromColor(uv + off), getToColor(uv + off), step(n, progress));\n");
    }
}
