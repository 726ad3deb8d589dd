/*
 * Averages eight samples taken along each pixel's line to the centre, scaling its offset by 1 − s
 * × t for t = 0, 1/8, …, 7/8. s peaks at 0.4 at progress 0.5, where the last sample scales the
 * offset by 0.65, giving a radial blur strongest mid-transition. The images swap within each
 * sample as progress goes from 0.4 to 0.6.
 */
package transitions;

/**
 * Slideshow transition 98: cross zoom.
 */
public class Transition98 extends BaseTransition {

    public Transition98() {
        super("CrossZoom",
                "  float s = sin(progress * 3.1415926) * 0.4;\n" +
                "  vec2 d = (uv - 0.5);\n" +
                "  vec4 c = vec4(0.0);\n" +
                "  for (int i = 0; i < 8; i++) {\n" +
                "  float t = float(i) / 8.0;\n" +
                "  vec2 p = 0.5 + d * (1.0 - s * t);\n" +
                "  c += mix(getFromColor(p), getToColor(p), smoothstep(0.4, 0.6, progress));\n" +
                "  }\n" +
                "  return c / 8.0;\n");
    }
}
