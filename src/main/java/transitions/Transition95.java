/*
 * Cuts the frame into 10 slices along x. Within each slice, a 0.5-wide soft edge crosses y,
 * delayed by fract(uv.x × 10) × 0.5, so the slices wipe in staggered. By progress 1 the whole
 * frame is incoming.
 */
package transitions;

/**
 * Slideshow transition 95: window slice vertical.
 */
public class Transition95 extends BaseTransition {

    public Transition95() {
        super("WindowSliceVertical",
                "  float f = fract(uv.x * 10.0);\n" +
                "  float p = smoothstep(-0.5, 0.0, uv.y - 1.0 + progress * 1.5 - f * 0.5);\n" +
                "  return mix(getFromColor(uv), getToColor(uv), p);\n");
    }
}
