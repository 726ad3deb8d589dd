package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket (album) of the media picker and the items found in it, newest first.
 */
public class AlbumModel {

    /**
     * MediaStore BUCKET_ID; -1 for the picker's synthetic album of selected items.
     */
    public int bucketId;
    public String title;

    private List<CollageImageModel> images = new ArrayList<>();

    public void addImage(CollageImageModel image) {
        images.add(image);
    }

    public void setImages(List<CollageImageModel> images) {
        this.images = images;
    }

    /**
     * Null when index is outside the album.
     */
    public CollageImageModel getImage(int index) {
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    public int count() {
        return images.size();
    }
}
