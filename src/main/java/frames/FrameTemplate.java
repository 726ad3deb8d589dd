/*
 * Supplies a frame overlay as a MediaItem: the texture and thumbnail asset paths both derive from
 * the frame name, and the fragment shader snippet blends the frame texture over the current texel
 * by the frame's alpha.
 */
package frames;

import android.graphics.Bitmap;

import app.media2.AssetLoader;

import media.MediaItem;

/**
 * Frame overlay whose texture and thumbnail are loaded from assets.
 */
public class FrameTemplate implements MediaItem {

    private Bitmap thumbnail;
    private String frameName;

    public FrameTemplate(String frameName) {
        this.frameName=frameName;
    }

    @Override
    public String[] getTextureFiles() {
        return new String[]{"textures/frames/"+frameName+".png"};
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Bitmap getThumbnail() {
        if(thumbnail==null){
            // The thumbnail is loaded on first use and then reused; a null result from loadAsset
            // leads to another load attempt on the next call.
            thumbnail=AssetLoader.loadAsset("thumbs/frames/"+frameName+".png");
        }
        return thumbnail;
    }

    @Override
    public String getFragmentShader() {
        // The snippet expects the enclosing shader to declare texel, inputImageTexture1 and
        // textureCoordinate; frame alpha 1 replaces texel with the frame color, 0 keeps texel
        // unchanged.
        return    " vec3 frame= texture2D(inputImageTexture1, textureCoordinate).rgb;\n" +
                " float frameAlpha= texture2D(inputImageTexture1, textureCoordinate).a;\n"+
                " texel= mix(texel, frame, frameAlpha);\r\n";
    }

    @Override
    public String getVertexShader() {
        return null;
    }
}
