/*
 * Cuts the frame into 10 slices along y. Within each slice, a 0.5-wide soft edge crosses x,
 * delayed by fract(uv.y × 10) × 0.5, so every slice wipes in staggered. By progress 1 the whole
 * frame is incoming.
 */
package transitions;

/**
 * Slideshow transition 94: window slice horizontal.
 */
public class Transition94 extends BaseTransition {

    public Transition94() {
        super("WindowSliceHorizontal",
                "  float f = fract(uv.y * 10.0);\n" +
                "  float p = smoothstep(-0.5, 0.0, uv.x - 1.0 + progress * 1.5 - f * 0.5);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), p);\n");
    }
}
