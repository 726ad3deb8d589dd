/*
 * Minimal media item for a resolution choice. It holds a name and a scale, derives an asset path
 * from the name, and returns null or 0 for every other property.
 */
package app.resolution;

import android.graphics.Bitmap;

public class ResolutionItem implements ResolutionInfo {

    private float scale;
    private String name;

    public ResolutionItem(String name, float scale) {
        this.scale = scale;
        this.name = name;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String[] getTags() {
        return null;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getFilePath() {
        // Example: name "720p" yields "resolutions/720p.png". The name itself is not exposed,
        // since getName returns null.
        return "resolutions/" + name + ".png";
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
