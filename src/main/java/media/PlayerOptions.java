/*
 * Extends the edit project with output and playback options and makes them Parcelable.
 * writeToParcel writes the superclass data first and then each field, and the Parcel constructor
 * reads them back in the same order, so both must change together or later fields are read from
 * the wrong bytes.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.edit.EditSettings;
import app.media3.VideoTrackInfo;
import model.EditProject;

public class PlayerOptions extends EditProject {
    /**
     * These defaults hold only for the no-argument constructor; the Parcel constructor overwrites
     * them.
     */
    public int threadCount = 4;
    public int frameRate = 25;
    public String outputPath;
    public int bitrate;
    public List<EditSettings> overlays;
    public List<VideoTrackInfo> videoClips;
    /**
     * Background of the square video: 1 colour (backgroundValue), 2 image (backgroundSource), 3
     * image by index (backgroundValue), 4 blurred video (backgroundValue is the radius).
     */
    public int backgroundMode;
    public int backgroundValue;
    public String backgroundSource;
    /** position of the cell layout in ItemCatalog.getAllItemsUpTo(5) */
    public int filterPosition;

    public PlayerOptions() {
        super();
    }

    protected PlayerOptions(Parcel in) {
        super(in);
        threadCount = in.readInt();
        frameRate = in.readInt();
        outputPath = in.readString();
        bitrate = in.readInt();
        // Lists are read with the creators of the element types written; a list written as null
        // comes back null.
        overlays = in.createTypedArrayList(EditSettings.CREATOR);
        videoClips = in.createTypedArrayList(VideoTrackInfo.CREATOR);
        backgroundMode = in.readInt();
        backgroundValue = in.readInt();
        backgroundSource = in.readString();
        filterPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(threadCount);
        dest.writeInt(frameRate);
        dest.writeString(outputPath);
        dest.writeInt(bitrate);
        dest.writeTypedList(overlays);
        dest.writeTypedList(videoClips);
        dest.writeInt(backgroundMode);
        dest.writeInt(backgroundValue);
        dest.writeString(backgroundSource);
        dest.writeInt(filterPosition);
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<PlayerOptions> CREATOR = new Parcelable.Creator<PlayerOptions>() {
        @Override
        public PlayerOptions createFromParcel(Parcel in) {
            return new PlayerOptions(in);
        }

        @Override
        public PlayerOptions[] newArray(int size) {
            return new PlayerOptions[size];
        }
    };
}
