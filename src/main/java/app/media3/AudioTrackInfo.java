/*
 * Holds the details of one audio track and copies them through an Android Parcel. It carries the
 * source (id, path, uri), the timing in microseconds, the format fields, the volume, and the
 * default, enabled and selected flags. The Parcel constructor reads every field in the exact order
 * writeToParcel writes it, and CREATOR uses that constructor to rebuild single instances and
 * arrays.
 */
package app.media3;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AudioTrackInfo implements Parcelable {
    public String id;
    public String path;
    public Uri uri;
    public long durationUs;
    public long startTimeUs;
    public long endTimeUs;
    public boolean isDefault;

    public int encoding;
    public int bitrate;
    public int channel;
    public String mime;
    public int maxBufferSize;
    public int sampleRate;
    public float volume;

    /**
     * Being volatile, a write to this flag from one thread is visible to reads on another; no
     * other field here has that guarantee.
     */
    public volatile boolean isEnabled;
    public boolean isSelected;

    public AudioTrackInfo() {
    }

    /**
     * The format fields are read as channel, sampleRate, bitrate, encoding, which is not their
     * declaration order; any reordering must be made here and in writeToParcel together.
     */
    protected AudioTrackInfo(Parcel in) {
        id = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        durationUs = in.readLong();
        startTimeUs = in.readLong();
        endTimeUs = in.readLong();
        // Each boolean takes one byte, and any nonzero byte reads as true.
        isDefault = in.readByte() != 0;

        channel = in.readInt();
        sampleRate = in.readInt();
        bitrate = in.readInt();
        encoding = in.readInt();
        mime = in.readString();
        maxBufferSize = in.readInt();
        volume = in.readFloat();

        isEnabled = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Only format and timing fields are printed; id, path, uri and the three flags are left
        // out.
        return " [encoding:" + encoding + " channel:" + channel + " volume:" + volume +
                " bitrate:" + bitrate + " mime:" + mime + " maxBufferSize:" + maxBufferSize +
                " durationUs:" + durationUs + " sampleRate:" + sampleRate +
                " startTimeUs:" + startTimeUs + " endTimeUs:" + endTimeUs + "]";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        // The Uri is written as a nested Parcelable, so the constructor must read it back with a
        // class loader that can resolve Uri.
        dest.writeParcelable(uri, flags);
        dest.writeLong(durationUs);
        dest.writeLong(startTimeUs);
        dest.writeLong(endTimeUs);
        dest.writeByte((byte) (isDefault ? 1 : 0));

        dest.writeInt(channel);
        dest.writeInt(sampleRate);
        dest.writeInt(bitrate);
        dest.writeInt(encoding);
        dest.writeString(mime);
        dest.writeInt(maxBufferSize);
        dest.writeFloat(volume);

        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Parcelable.Creator<AudioTrackInfo> CREATOR = new Parcelable.Creator<AudioTrackInfo>() {
        @Override
        public AudioTrackInfo createFromParcel(Parcel in) {
            return new AudioTrackInfo(in);
        }

        @Override
        public AudioTrackInfo[] newArray(int size) {
            return new AudioTrackInfo[size];
        }
    };
}
