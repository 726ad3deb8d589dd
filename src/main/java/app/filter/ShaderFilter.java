package app.filter;

/**
 * A colour filter given as GLSL: its declarations go before main and its calls change texel (see
 * app.gl.ShaderParts). Texture sources, when given, are asset paths bound from unit 1 on
 * (inputImageTexture1 ...).
 */
public class ShaderFilter implements TextureFilter {

    private final String name;
    private final String declarations;
    private final String calls;
    private final String[] textureSources;

    public ShaderFilter(String name, String declarations, String calls) {
        this(name, declarations, calls, null);
    }

    public ShaderFilter(String name, String declarations, String calls, String[] textureSources) {
        this.name = name;
        this.declarations = declarations;
        this.calls = calls;
        this.textureSources = textureSources;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDeclarations() {
        return declarations;
    }

    @Override
    public String getCalls() {
        return calls;
    }

    @Override
    public String[] getTextureSources() {
        return textureSources;
    }

    @Override
    public int getTextureOffset() {
        return 1;
    }

    @Override
    public int getTextureId(int index) {
        return -1;
    }

    @Override
    public void applyUniforms(int programId, float width, float height) {
    }
}
