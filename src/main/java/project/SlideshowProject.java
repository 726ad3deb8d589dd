package project;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import model.EditProject;

/**
 * A slideshow as it goes to export: the photos in order, the seconds each stays on screen, the
 * chosen transitions as positions in SlideshowActivity.createOperationList() (used in turn, slide
 * by slide; empty means random ones) and the position of the chosen filter.
 */
public class SlideshowProject extends EditProject {
    public List<Uri> photoUris;
    public float slideDuration;
    public int[] operationIndices;
    public int clipState;

    public SlideshowProject() {
        super();
    }

    protected SlideshowProject(Parcel in) {
        super(in);
        photoUris = in.createTypedArrayList(Uri.CREATOR);
        slideDuration = in.readFloat();
        operationIndices = in.createIntArray();
        clipState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photoUris);
        dest.writeFloat(slideDuration);
        dest.writeIntArray(operationIndices);
        dest.writeInt(clipState);
    }

    public static final Parcelable.Creator<SlideshowProject> CREATOR = new Parcelable.Creator<SlideshowProject>() {
        @Override
        public SlideshowProject createFromParcel(Parcel in) {
            return new SlideshowProject(in);
        }

        @Override
        public SlideshowProject[] newArray(int size) {
            return new SlideshowProject[size];
        }
    };
}
