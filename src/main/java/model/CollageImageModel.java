package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo, GIF or video, passed between the picker and the editors in the
 * "INTENT_IMAGE_MODELS" extra. Parcel order is fixed: the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
public class CollageImageModel implements Parcelable {
    /**
     * MediaStore id, or a hash of the Uri for items added by Uri.
     */
    public long id;
    public Uri uri;
    /**
     * 0 for an image, 1 for a video.
     */
    public int mediaType;
    public int bucketId;
    public int orientation;
    /**
     * Set for items of the GIF picker, which uses the GIF checks and selection order.
     */
    public boolean gifOnly;
    /**
     * How many times the picker holds this item; shown on the badge.
     */
    public int selectedCount;
    public int selectionOrder;
    /**
     * Length of a video item in ms, shown on its picker cell; not parceled.
     */
    public int duration;
    private long selectedTime;

    public CollageImageModel() {
    }

    protected CollageImageModel(Parcel in) {
        id = in.readLong();
        uri = in.readParcelable(Uri.class.getClassLoader());
        mediaType = in.readInt();
        bucketId = in.readInt();
        orientation = in.readInt();
        gifOnly = in.readByte() != 0;
        selectedCount = in.readInt();
        selectionOrder = in.readInt();
        selectedTime = in.readLong();
    }

    /**
     * Records when the item was last selected, in milliseconds.
     */
    public void markSelected(long timeMillis) {
        selectedTime = timeMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeInt(orientation);
        dest.writeByte((byte) (gifOnly ? 1 : 0));
        dest.writeInt(selectedCount);
        dest.writeInt(selectionOrder);
        dest.writeLong(selectedTime);
    }

    public static final Creator<CollageImageModel> CREATOR = new Creator<CollageImageModel>() {
        @Override
        public CollageImageModel createFromParcel(Parcel in) {
            return new CollageImageModel(in);
        }

        @Override
        public CollageImageModel[] newArray(int size) {
            return new CollageImageModel[size];
        }
    };
}
