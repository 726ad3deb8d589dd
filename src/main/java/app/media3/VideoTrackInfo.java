/*
 * Describes one video input: its uri, size, rotation, scale, bitrate, frame rate, duration in
 * milliseconds and key frame interval, plus flags for audio, video and subtitle streams. It
 * travels through a Parcel with the uri flattened to a string and parsed back on read. Equality
 * and hashing use only the uri and durationMs. Two instances that differ in size, rotation or
 * flags therefore compare equal, and as map or set keys they stay findable only while those two
 * fields are unchanged.
 */
package app.media3;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Description of a video input.
 */
public class VideoTrackInfo implements Parcelable {

    /**
     * Size is held as float, and the Parcel carries height before width, the reverse of how
     * toString prints them.
     */
    public float height;
    public float width;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public int bitrate;
    /**
     * Sent last in the Parcel, as a double, after the three flag bytes.
     */
    public double frameRate;

    /** Duration in milliseconds */
    public int durationMs;

    public boolean hasAudio;
    public boolean hasVideo;
    public boolean hasSubtitles;

    /**
     * Uri of the media file.
     */
    public Uri uri;

    public int keyFrameInterval;

    public VideoTrackInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: uri string, rotation and scale, the three ints,
     * height then width, then the three flags, then the frame rate.
     */
    protected VideoTrackInfo(Parcel in) {
        // A null string stands for a missing uri, because writeToParcel writes null in that case;
        // the field then stays null.
        String uriString = in.readString();
        if (uriString != null) {
            this.uri = Uri.parse(uriString);
        }

        rotation = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();

        bitrate = in.readInt();
        keyFrameInterval = in.readInt();
        durationMs = in.readInt();

        height = in.readFloat();
        width = in.readFloat();

        hasAudio = in.readByte() != 0;
        hasVideo = in.readByte() != 0;
        hasSubtitles = in.readByte() != 0;

        frameRate = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoTrackInfo) {
            VideoTrackInfo other = (VideoTrackInfo) obj;
            // Objects.equals treats two null uris as equal, so two instances with no uri and the
            // same duration are equal.
            return Objects.equals(other.uri, uri) && other.durationMs == durationMs;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, which keeps equal instances in the same hash
        // bucket.
        return Objects.hash(uri, durationMs);
    }

    @NonNull
    @Override
    public String toString() {
        // bitrate, scale, keyFrameInterval, hasSubtitles and uri are not printed.
        return " [width:" + width +
                " height:" + height +
                " rotation:" + rotation +
                " durationMs:" + durationMs +
                " frameRate:" + frameRate +
                " hasAudio:" + hasAudio +
                " hasVideo:" + hasVideo +
                "] ";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The uri goes in as its string form rather than as a Parcelable, so the reading side has
        // to use Uri.parse.
        if (uri != null) {
            dest.writeString(uri.toString());
        } else {
            dest.writeString(null);
        }

        dest.writeFloat(rotation);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);

        dest.writeInt(bitrate);
        dest.writeInt(keyFrameInterval);
        dest.writeInt(durationMs);

        dest.writeFloat(height);
        dest.writeFloat(width);

        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeByte((byte) (hasSubtitles ? 1 : 0));

        dest.writeDouble(frameRate);
    }

    public static final Creator<VideoTrackInfo> CREATOR = new Creator<VideoTrackInfo>() {
        @Override
        public VideoTrackInfo createFromParcel(Parcel in) {
            return new VideoTrackInfo(in);
        }

        @Override
        public VideoTrackInfo[] newArray(int size) {
            return new VideoTrackInfo[size];
        }
    };
}
