/*
 * Parcelable model of an editing project's settings and layer lists. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, because Parcel data carries
 * no field names. version and tag are never written, so after a round trip they come back as 0 and
 * null. kind travels as its enum name and is rebuilt with valueOf. The three lists are rebuilt as
 * typed lists of EditSettings.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.media3.AudioTrackInfo;
import app.media3.VideoQuality;

import app.edit.EditSettings;

public class EditProject implements Parcelable {
    public int version;
    public String tag;
    public int index;
    public String label;
    public int type;
    public int width = 512;
    public int height = 512;

    public VideoQuality kind;
    public AudioTrackInfo background;
    public float scale = 1.0f;

    public boolean locked;
    public String note;
    /** Uri of the draft's thumbnail. */
    public String name;

    public EditSettings overlay;
    public List layers;
    public List strokes;
    public List stickers;

    /**
     * Directly built projects keep the field initializers: 512 by 512 at scale 1.0, with type 0.
     */
    public EditProject() {
        type = 0;
    }

    protected EditProject(Parcel in) {
        index = in.readInt();
        label = in.readString();
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        String q = in.readString();
        // A null name stays null; a name that is not a VideoQuality constant makes valueOf throw.
        kind = q == null ? null : VideoQuality.valueOf(q);
        background = in.readParcelable(AudioTrackInfo.class.getClassLoader());
        scale = in.readFloat();
        // Stored as an int where 1 means true; any other value reads back as false.
        locked = in.readInt() == 1;
        note = in.readString();
        // All three lists use the EditSettings creator, so every element must be EditSettings; a
        // null list written by writeTypedList reads back as null.
        layers = in.createTypedArrayList(EditSettings.CREATOR);
        strokes = in.createTypedArrayList(EditSettings.CREATOR);
        stickers = in.createTypedArrayList(EditSettings.CREATOR);
        // overlay and then name come last in both directions; add new fields after them on both
        // sides.
        overlay = in.readParcelable(EditSettings.class.getClassLoader());
        name = in.readString();
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(label);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        // Written as the enum name, or null, to match the valueOf read in the constructor.
        dest.writeString(kind == null ? null : kind.name());
        dest.writeParcelable(background, flags);
        dest.writeFloat(scale);
        dest.writeInt(locked ? 1 : 0);
        dest.writeString(note);
        dest.writeTypedList(layers);
        dest.writeTypedList(strokes);
        dest.writeTypedList(stickers);
        dest.writeParcelable(overlay, flags);
        dest.writeString(name);
    }

    /**
     * Used by Parcel to rebuild projects, for example when another parcelable calls readParcelable
     * on this class.
     */
    public static final Creator<EditProject> CREATOR = new Creator<EditProject>() {
        @Override
        public EditProject createFromParcel(Parcel in) { return new EditProject(in); }

        @Override
        public EditProject[] newArray(int size) { return new EditProject[size]; }
    };
}
