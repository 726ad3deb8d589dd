/*
 * Immutable layer built from a name, label and index. The media item queries that have no backing
 * data here (subtitle, tags, URI) return null, and duration returns zero.
 */
package app.model.layer;

import android.graphics.Bitmap;

public class SimpleLayer implements Layer {

    private final String name;
    private final String label;
    private final int index;
    /**
     * Final and set to null here, so getThumbnail returns null for every instance.
     */
    private final Bitmap thumbnail = null;

    public SimpleLayer(String name, String label, int index) {
        this.name = name;
        this.label = label;
        this.index = index;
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
    public String getUri() {
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * The icon path query answers with the same label string that getLabel returns.
     */
    @Override
    public String getIconPath() {
        return label;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
