package app.gl;

/**
 * GLSL ES 2.0 pieces the overlays build their programs from. GlImageOverlay.setFilters puts the
 * filters' declarations in place of DECLARATIONS_TOKEN and their calls in place of CALLS_TOKEN.
 * The calls may change texel (the rgb being drawn); alpha is the uniform GlImageOverlay binds from
 * the base scale.
 */
public final class ShaderParts {

    public static final String DECLARATIONS_TOKEN = "@DECLARATIONS@";
    public static final String CALLS_TOKEN = "@CALLS@";

    /**
     * Maps vPosition from -1..1 to 0..1, with t running downwards so a bitmap shows upright.
     */
    public static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 vPosition;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * vPosition;\n" +
            "    textureCoordinate = vec2((1.0 + vPosition.x) / 2.0, (1.0 - vPosition.y) / 2.0);\n" +
            "}\n";

    /**
     * Declares the alpha uniform. Goes after the precision statement.
     */
    public static final String HEADER = " uniform float alpha;\n";

    /**
     * Declares texel, then the filters' declarations.
     */
    public static final String VARIABLES = " vec3 texel;\n" + DECLARATIONS_TOKEN + "\n";

    /**
     * Statements in main after texel is read and before it is written out with alpha: the
     * filters' calls.
     */
    public static final String ALPHA = CALLS_TOKEN + "\n";

    public static final String FRAGMENT_TEMPLATE = "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            HEADER + VARIABLES +
            "void main() {\n" +
            " texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            ALPHA +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";

    /**
     * Replaced by SAMPLER_MAIN (camera 0) or SAMPLER_ALT (other cameras): the coordinate the
     * external texture is read at.
     */
    public static final String SAMPLER_TOKEN = "@SAMPLER@";
    public static final String SAMPLER_MAIN = "textureCoordinate";
    /**
     * Mirrored horizontally.
     */
    public static final String SAMPLER_ALT = "vec2(1.0 - textureCoordinate.s, textureCoordinate.t)";

    /**
     * Reads an external (OES) texture, such as a camera or video frame.
     */
    public static final String CAMERA_FRAGMENT_TEMPLATE = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            " varying vec2 textureCoordinate;\n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            HEADER + VARIABLES +
            "void main() {\n" +
            " texel = texture2D(inputImageTexture, " + SAMPLER_TOKEN + ").rgb;\n" +
            ALPHA +
            " gl_FragColor = vec4(texel, alpha);\n" +
            "}\n";

    /**
     * External-texture fragments for video frames, read as is or mirrored.
     */
    public static final String defaultFragment = CAMERA_FRAGMENT_TEMPLATE.replace(SAMPLER_TOKEN, SAMPLER_MAIN);
    public static final String flippedFragment = CAMERA_FRAGMENT_TEMPLATE.replace(SAMPLER_TOKEN, SAMPLER_ALT);

    private ShaderParts() {
    }
}
