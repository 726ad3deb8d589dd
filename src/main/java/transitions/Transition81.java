/*
 * Weights the outgoing pixel's red, green and blue into a luma value. The pixel switches to the
 * incoming image once progress passes that luma, so darker pixels switch first.
 */
package transitions;

/**
 * Slideshow transition 81: luma wipe.
 */
public class Transition81 extends BaseTransition {

    public Transition81() {
        super("LumaWipe",
                "  vec4 a = getFromColor(uv);\n" +
                "  float l = dot(a.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "  return l < progress ? getToColor(uv) : a;\n");
    }
}
