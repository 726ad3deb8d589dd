package media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.edit.EditSettings;
import app.media3.VideoTrackInfo;
import model.EditProject;

/**
 * Export options carried between components as a Parcelable on top of the project data.
 */
public class PlayerOptions extends EditProject {
    /**
     * These defaults apply only to new instances; parcel values overwrite them.
     */
    public int threadCount = 4;
    public int frameRate = 25;
    public String outputPath;
    public int bitrate;
    public List<EditSettings> editSettingsList;
    public List<VideoTrackInfo> videoTracks;

    public PlayerOptions() {
        super();
    }

    protected PlayerOptions(Parcel in) {
        // Reads must follow writeToParcel exactly: superclass data first, then the fields in the
        // same order and types.
        super(in);
        threadCount = in.readInt();
        frameRate = in.readInt();
        outputPath = in.readString();
        bitrate = in.readInt();
        // A list written as null comes back as null, not empty.
        editSettingsList = in.createTypedArrayList(EditSettings.CREATOR);
        videoTracks = in.createTypedArrayList(VideoTrackInfo.CREATOR);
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
        dest.writeTypedList(editSettingsList);
        dest.writeTypedList(videoTracks);
    }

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
