/*
 * Draws one image as a textured full-screen quad through a shader program built from the overlay's
 * fragment template and the attached filters' code snippets. setFilters builds and links that
 * program and, when asked, loads each filter's extra textures into textureMap. onSizeChanged
 * decodes the image from its Uri and turns it into the main texture. drawContent then uses the
 * program, calls bindTextures to set textures and transform uniforms, and draws the quad. All GL
 * calls here must run on the thread that holds the current GL context.
 */
package app.gl;

import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import app.filter.TextureFilter;
import gl.GlUtil;
import media.MediaItem;
import app.media2.AssetLoader;
import app.media2.Angles;
import app.media2.BitmapIO;
import logging.Logger;
import collage.base.Limits;
import crashlog.CrashReporter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlImageOverlay extends ImageTransformBase {
    /**
     * Clip-space corners of a quad covering the whole viewport, as x,y pairs: top-left,
     * bottom-left, bottom-right, top-right.
     */
    private static final float[] VERTEX_COORDS = new float[]{-1, 1, -1, -1, 1, -1, 1, 1};
    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the quad; drawContent passes the length
     * 6 as the element count.
     */
    private static final short[] DRAW_ORDER = new short[]{0, 1, 2, 0, 2, 3};
    private static final FloatBuffer vertexBuffer;
    private static ShortBuffer indexBuffer;

    static {
        // GL reads these arrays from native memory, so both buffers are direct and in native byte
        // order, at 4 bytes per float here and 2 per short below; the position is reset to 0 after
        // each put so GL reads from the first element.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS);
        ((Buffer) vertexBuffer).position(0);
        if (indexBuffer == null) {
            ByteBuffer indexBytes = ByteBuffer.allocateDirect(DRAW_ORDER.length * 2);
            indexBytes.order(ByteOrder.nativeOrder());
            indexBuffer = indexBytes.asShortBuffer();
            indexBuffer.put(DRAW_ORDER);
            ((Buffer) indexBuffer).position(0);
        }

    }

    /**
     * Filters from the last setFilters call, kept so reapplyFilters can rebuild and bindTextures
     * can push their uniforms.
     */
    protected MediaItem[] filters;
    /**
     * Maps texture unit to GL texture id for the filters' extra textures; bindTextures binds each
     * entry at its unit.
     */
    protected SparseIntArray textureMap;
    /**
     * Linked shader program: -1 before the first setFilters, 0 after a failed link, which makes
     * drawContent draw nothing.
     */
    protected int programId;
    /**
     * Unit that the main image texture is bound to and that the inputImageTexture sampler is set
     * to.
     */
    protected int textureUnit ;
    /**
     * Texture drawn as the image; it can differ from originalTextureId after setOutputTextureId or
     * a subclass replaces it, and -1 means no main texture is bound.
     */
    protected int outputTextureId;
    protected int originalTextureId;
    protected boolean imageLoaded;

    /**
     * No Uri, image source 2 and unit -1; onSizeChanged loads no bitmap for source 2.
     */
    public GlImageOverlay() {
        this(null,2, -1, 1);
    }

    /**
     * Source 0 makes onSizeChanged decode the Uri with a size cap.
     */
    public GlImageOverlay(Uri imagePath, int textureUnit) {
        this(imagePath,0, textureUnit, 1);
    }

    public GlImageOverlay(Uri imagePath, int imageSource, int textureUnit, int scaleMode) {
        super(imagePath, imageSource, scaleMode);
        this.textureMap = new SparseIntArray();
        this.programId = -1;
        this.outputTextureId = -1;
        this.textureUnit = textureUnit;
    }

    /**
     * Deletes every GL texture held in textureMap and empties it; the ids are copied into an array
     * first because deleteTextures takes them all at once.
     */
    private void releaseTextures() {
        if (this.textureMap.size() > 0) {
            int[] textures = new int[this.textureMap.size()];

            for (int i = 0; i < this.textureMap.size(); ++i) {
                textures[i] = this.textureMap.valueAt(i);
            }

            GlUtil.deleteTextures(textures);
            this.textureMap.clear();
        }
    }

    public SparseIntArray getTextureMap() {
        return this.textureMap;
    }

    public int getTextureUnit() {
        return this.textureUnit;
    }

    protected String getVertexShader() {
        return ShaderParts.VERTEX_SHADER;
    }

    /**
     * Rebuilds the program from the stored filters, deleting and reloading their extra textures.
     */
    public void reapplyFilters() {
        setFilters(true, this.filters);
    }

    public boolean isImageLoaded() {
        return this.imageLoaded;
    }

    /**
     * Sets both content and source size to the bitmap's pixel size and makes its new texture both
     * the original and the drawn texture; a null bitmap changes nothing.
     */
    protected void loadBitmapTexture(Bitmap bitmap) {
        if (bitmap != null) {
            this.setContentWidth(bitmap.getWidth());
            this.setContentHeight(bitmap.getHeight());
            this.setSourceWidth(bitmap.getWidth());
            this.setSourceHeight(bitmap.getHeight());
            this.originalTextureId = this.outputTextureId = GlUtil.createTexture(bitmap);
            this.imageLoaded = true;
        }

    }

    /**
     * Loads each texture source in order and maps it to unit offset plus its position. Example:
     * offset 3 with sources [asset, TEXTURE_CUSTOM_LOAD] gives units 3 and 4, and the custom entry
     * asks the TextureFilter for its texture 2 (1-based). A texture id of -1 ends the method and
     * leaves later sources unloaded, while a missing asset bitmap only skips its unit.
     */
    protected void loadFilterTextures(MediaItem params) {
        int index = 0;
        int offset = params.getTextureOffset();
        String[] textureSources = params.getTextureSources();

        for (String source : textureSources) {
            int nextIndex = index + 1;
            // texture unit the loaded texture is bound to
            int key = index + offset;
            int textureId;
            if (source.equals("TEXTURE_CUSTOM_LOAD") && params instanceof TextureFilter) {
                textureId = ((TextureFilter) params).getTextureId(nextIndex);
                if (textureId == -1) {
                    return;
                }

                this.textureMap.put(key, textureId);
            } else {
                Bitmap textureBitmap = AssetLoader.loadAsset(source);
                if (textureBitmap != null) {
                    textureId = GlUtil.createTexture(textureBitmap);
                    if (textureId == -1) {
                        textureBitmap.recycle();
                        return;
                    }

                    this.textureMap.put(key, textureId);
                    // The bitmap is recycled once the texture exists, and also when createTexture
                    // fails.
                    textureBitmap.recycle();
                }
            }
            index = nextIndex;
        }

    }

    public void setImageLoaded(boolean isLoaded) {
        this.imageLoaded = isLoaded;
    }

    /**
     * Rebuilds the program for the given filters. With reloadTextures the old extra textures are
     * deleted and each filter's sources loaded afresh; without it the map is emptied but its
     * textures are not deleted.
     */
    public void setFilters(boolean reloadTextures, MediaItem... filters) {
        this.filters = filters;
        if (reloadTextures) {
            releaseTextures();
        } else {
            textureMap.clear();
        }

        String fragmentBody = getFragmentTemplate();
        boolean badOperation = false;
        String declarations = "";
        String calls = "";
        // Null entries are skipped, and snippets are joined in array order.
        if (filters != null) {
            MediaItem[] items = filters;
            int count = filters.length;

            for (int i = 0; i < count; ++i) {
                MediaItem item = items[i];
                if (item != null) {
                    if (item.getDeclarations() != null) {
                        declarations += item.getDeclarations();
                    }

                    if (item.getCalls() != null) {
                        calls += item.getCalls();
                    }

                    if (reloadTextures) {
                        if (item.getTextureSources() != null) {
                            loadFilterTextures(item);
                        }
                    }
                }
            }
        }

        // The joined declarations and calls are spliced into the template at their tokens to give
        // the full fragment source.
        String operation = fragmentBody.replace(ShaderParts.DECLARATIONS_TOKEN, declarations).replace(ShaderParts.CALLS_TOKEN, calls);
        int vertexShader = GlUtil.compileShader(GLES20.GL_VERTEX_SHADER, this.getVertexShader(), debugLog2);
        int fragmentShader = GlUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, operation, debugLog2);
        // A failed compile is only flagged here and reported at the end; the program is still
        // created and linked.
        if (vertexShader == 0 || fragmentShader == 0) {
            badOperation = true;
        }

        // The previous program is deleted before it is replaced so a rebuild does not leak it; the
        // > 0 check skips the -1 and 0 markers.
        if (this.programId > 0) {
            GLES20.glDeleteProgram(this.programId);
        }
        this.programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.programId, vertexShader);
        GLES20.glAttachShader(this.programId, fragmentShader);
        GLES20.glLinkProgram(this.programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the info log, status and full fragment source are recorded, and
        // programId becomes 0 so drawContent skips drawing.
        if (status[0] != GLES20.GL_TRUE) {
            String programLog = GLES20.glGetProgramInfoLog(this.programId);
            Logger.debug("OpenGLOverlay", programLog);
            this.debugLog2.append(" LinkStatus:").append(status[0]);
            this.debugLog2.append(" LinkError:").append(programLog);
            GLES20.glDeleteProgram(this.programId);
            this.programId = 0;
            Logger.error("OpenGLOverlay", operation);
            badOperation = true;
        }

        // Once the program is linked the shader objects are no longer needed by this code.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // Any compile or link failure sends the accumulated debugLog2 and an exception to
        // CrashReporter.
        if (badOperation) {
            Logger.error("OpenGLOverlay", "Set Operation Error");
            Logger.error("OpenGLOverlay", debugLog2.toString());
            CrashReporter.log(this.debugLog2.toString());
            CrashReporter.logException(new Exception("Set Operation Error"));
        }

    }

    public void setFilterList(MediaItem... filters) {
        setFilters(true, filters);
    }

    public void setOutputTextureId(int textureId) {
        this.outputTextureId = textureId;
    }

    /**
     * Deletes the drawn and original textures; the extra textures in textureMap are left as they
     * are.
     */
    public void unload() {
        Logger.debug("OpenGLOverlay", "unload()");
        GlUtil.deleteTexture(this.outputTextureId);
        GlUtil.deleteTexture(this.originalTextureId);
    }

    /**
     * Sets everything the program reads before a draw, in order: filter uniforms, extra textures
     * at their units, the main texture at textureUnit, samplers inputImageTexture1 to 7, then
     * offset, ratio, flip, angle and alpha uniforms. Uniform calls apply to the program in use, so
     * drawContent calls glUseProgram first.
     */
    protected void bindTextures() {
        MediaItem[] currentFilters = this.filters;

        int index;
        int key;
        if (currentFilters != null) {
            int count = currentFilters.length;
            for (index = 0; index < count; ++index) {
                MediaItem item = currentFilters[index];
                if (item instanceof TextureFilter) {
                    ((TextureFilter) item).applyUniforms(this.programId, this.getContentWidth(), this.getContentHeight());
                }
            }
        }

        if (this.textureMap.size() > 0) {
            for (index = 0; index < this.textureMap.size(); ++index) {
                key = this.textureMap.keyAt(index);
                GLES20.glActiveTexture(33984 + key);
                GLES20.glBindTexture(3553, this.textureMap.valueAt(index));
            }
        }

        int uniformLocation;
        if (this.outputTextureId != -1) {
            GLES20.glActiveTexture(33984 + this.textureUnit);
            GLES20.glBindTexture(3553, this.outputTextureId);
            uniformLocation = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
            GLES20.glUniform1i(uniformLocation, this.textureUnit);
        }

        // Sampler N always reads unit N, so an extra texture must sit at unit N to reach
        // inputImageTextureN; a sampler the shader lacks gets location -1, which glUniform
        // ignores.
        for (index = 1; index <= 7; ++index) {
            key = GLES20.glGetUniformLocation(this.programId, "inputImageTexture" + index);
            GLES20.glUniform1i(key, index);
        }

        uniformLocation = GLES20.glGetUniformLocation(this.programId, "sX");
        GLES20.glUniform1f(uniformLocation, this.offsetX);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "sY");
        GLES20.glUniform1f(uniformLocation, this.offsetY);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "fW");
        GLES20.glUniform1f(uniformLocation, this.ratioX);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "fH");
        GLES20.glUniform1f(uniformLocation, this.ratioY);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "flipH");
        GLES20.glUniform1f(uniformLocation, this.flipX);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "flipV");
        GLES20.glUniform1f(uniformLocation, this.flipY);
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "angle");
        // rotation is kept in degrees and converted to radians for the shader.
        GLES20.glUniform1f(uniformLocation, Angles.degreesToRadians(this.rotation));
        uniformLocation = GLES20.glGetUniformLocation(this.programId, "alpha");
        GLES20.glUniform1f(uniformLocation, this.baseScale);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        Uri imagePath = this.getUri();
        int imageSource = this.getIndex();
        if (imagePath != null) {
            Logger.debug("OpenGLOverlay", "load(): imagePath:" + imagePath);
            int maxSize;
            Bitmap textureBitmap = null;
            if (imageSource == 0) {
                maxSize = Math.min(Math.max(height, width) * 3, Limits.MAX_TEXTURE_SIZE);
                textureBitmap = BitmapIO.readBitmap(imagePath, maxSize, maxSize);
            } else if (imageSource == 1) {
                textureBitmap = AssetLoader.loadBitmapFromUri(imagePath);
            }

            if (textureBitmap != null) {
                // The old texture is deleted before loadBitmapTexture overwrites originalTextureId
                // and outputTextureId, so repeated size changes do not pile up textures.
                if (this.imageLoaded) {
                    GlUtil.deleteTexture(this.originalTextureId);
                }
                loadBitmapTexture(textureBitmap);
                textureBitmap.recycle();
            }
        }

    }

    @Override
    public void drawContent() {
        // programId 0 marks a failed link, so nothing is drawn.
        if (this.programId != 0) {
            GLES20.glUseProgram(this.programId);
            bindTextures();
            int positionLocation = GLES20.glGetAttribLocation(this.programId, "vPosition");
            GLES20.glEnableVertexAttribArray(positionLocation);
            // Each vertex is 2 floats, so the stride is 2 × 4 = 8 bytes.
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
            int matrixLocation = GLES20.glGetUniformLocation(this.programId, "uMVPMatrix");
            // The matrix is recomputed from the current transform on every draw before it is
            // uploaded.
            updateMatrix();
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, this.transformMatrix, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, DRAW_ORDER.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glUseProgram(0);
        }
    }

    /**
     * Copies the entries, so later changes to params do not affect this map; the clear does not
     * delete the textures it drops.
     */
    public void setTextureMap(SparseIntArray params) {
        this.textureMap.clear();

        for (int i = 0; i < params.size(); ++i) {
            this.textureMap.put(params.keyAt(i), params.valueAt(i));
        }

    }

    /**
     * Forgets the extra textures without deleting them.
     */
    public void clearTextures() {
        this.textureMap.clear();
    }

    /**
     * Subclasses return a different template here; setFilters fills its declaration and call
     * tokens.
     */
    protected String getFragmentTemplate() {
        return ShaderParts.FRAGMENT_TEMPLATE;
    }

    public int getOriginalTextureId() {
        return this.originalTextureId;
    }
}
