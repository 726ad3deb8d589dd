/*
 * Blurs an image on the GPU with a separable Gaussian in two passes over a pair of 150×150
 * offscreen framebuffers. allocateBuffers has to run first, on the GL thread, to create both
 * framebuffers and a texture for each. drawContent renders once reading texture 0 with framebuffer
 * 1 bound, then once reading texture 1 with framebuffer 0 bound. Before each pass it sets the
 * horizontal flag, which bindTextures turns into the u_dir uniform. Zoom, rotation and panning are
 * turned off in the constructor.
 */
package app.filter;

import android.opengl.GLES20;

import app.gl.GlImageOverlay;

import java.nio.IntBuffer;

import gl.GlUtil;

public class GaussianBlurFilter extends GlImageOverlay {

    /**
     * Blur strength: bindTextures divides it by 150 to get u_sigma in texture-coordinate units.
     */
    private int sigma;

    private int[] textures;
    private IntBuffer framebuffers;

    private boolean horizontal;

    public GaussianBlurFilter(int sigma) {
        super(null, 2, 0, 1);
        this.sigma = sigma;

        zoomEnabled = false;
        rotatable = false;
        panEnabled = false;
    }

    @Override
    protected void bindTextures() {
        // When outputTextureId is -1 no source texture is bound and the sampler uniform keeps its
        // previous value.
        if (outputTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);
        }

        int minTexSize = Math.min(150, 150);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "u_textureSize"), minTexSize, minTexSize);
        // Example: sigma 10 gives u_sigma 10/150 ≈ 0.067, which the shader halves to ≈ 0.033. With
        // sigma 0, CalcGauss returns 0, the loop breaks at the first tap and the output equals the
        // input.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "u_sigma"), (sigma * 1f) / minTexSize);

        // u_dir is divided by u_textureSize in the shader, so each tap moves one texel (1/150)
        // along x for the horizontal pass or along y for the vertical one.
        if (horizontal) {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "u_dir"), 1, 0);
        } else {
            GLES20.glUniform2f(GLES20.glGetUniformLocation(programId, "u_dir"), 0, 1);
        }
    }

    /**
     * Both getters return null-backed values until allocateBuffers has run.
     */
    public int getFramebuffer() {
        return framebuffers.get(0);
    }

    public int getTexture() {
        return textures[0];
    }

    public void setSigma(int sigma) {
        this.sigma = sigma;
    }

    @Override
    protected String getFragmentTemplate() {
        // The centre sample has weight 1. Up to 32 taps on each side are weighted by
        // CalcGauss(i/32, u_sigma*0.5), and the loop stops once a weight drops below 1/255.
        // Dividing by the summed weight in w normalises the result, and alpha is always written as
        // 1.
        return "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec2      u_textureSize;\n" +
                "uniform float     u_sigma;\n" +
                "uniform vec2      u_dir;\n" +
                "\n" +
                "float CalcGauss( float x, float sigma )\n" +
                "{\n" +
                "    if ( sigma <= 0.0 )\n" +
                "        return 0.0;\n" +
                "    return exp( -(x*x) / (2.0 * sigma) ) / (2.0 * 3.14157 * sigma);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 texC     = textureCoordinate.st;// * 0.5 + 0.5;\n" +
                "    vec4 texCol   = texture2D( inputImageTexture, texC );\n" +
                "    vec4 gaussCol = vec4( texCol.rgb, 1.0 );\n" +
                "    vec2 step     = u_dir / u_textureSize;\n" +
                "    for ( int i = 1; i <= 32; ++ i )\n" +
                "    {\n" +
                "        float weight = CalcGauss( float(i) / 32.0, u_sigma * 0.5 );\n" +
                "        if ( weight < 1.0/255.0 )\n" +
                "            break;\n" +
                "        texCol    = texture2D( inputImageTexture, texC + step * float(i) );\n" +
                "        gaussCol += vec4( texCol.rgb * weight, weight );\n" +
                "        texCol    = texture2D( inputImageTexture, texC - step * float(i) );\n" +
                "        gaussCol += vec4( texCol.rgb * weight, weight );\n" +
                "    }\n" +
                "    gaussCol.rgb = clamp( gaussCol.rgb / gaussCol.w, 0.0, 1.0 );\n" +
                "    gl_FragColor = vec4( gaussCol.rgb, 1.0 );\n" +
                "}";
    }

    public void allocateBuffers() {
        textures = new int[2];
        // An IntBuffer is used because glGenFramebuffers fills a buffer with the new ids.
        framebuffers = IntBuffer.allocate(textures.length);

        GLES20.glGenFramebuffers(textures.length, framebuffers);
        for (int i = 0; i < textures.length; i++) {
            // Texture i is created with framebuffer i's id, so the two arrays stay index-aligned.
            textures[i] = GlUtil.createFramebufferTexture(150, 150,
                    framebuffers.get(i), debugLog2);
        }
    }

    @Override
    public void drawContent() {
        // Two passes: horizontal blur into the second framebuffer, then vertical blur into the first
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers.get(1));
        // bindTextures reads outputTextureId and horizontal, so both must be set before each
        // super.drawContent call.
        outputTextureId = textures[0];
        horizontal = true;
        super.drawContent();

        // The second pass reads texture 1, the one paired with the framebuffer bound for the first
        // pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers.get(0));
        outputTextureId = textures[1];
        horizontal = false;
        super.drawContent();
    }
}
