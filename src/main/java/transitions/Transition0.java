/*
 * Fade: each pixel mixes the outgoing and incoming slides linearly, half and half at progress .5.
 */
package transitions;

/**
 * Slideshow transition 0: fade.
 */
public class Transition0 extends BaseTransition {

    public Transition0() {
        super("Fade",
                "  return mix(getFromColor(uv), getToColor(uv), progress);\n");
    }
}
