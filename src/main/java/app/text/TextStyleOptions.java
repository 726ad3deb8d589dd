package app.text;

import android.os.Parcel;
import android.os.Parcelable;

import cc.Alignment;
import model.EditProject;
import crop.CropState;

import java.util.List;

/**
 * The parcel layout is the superclass data followed by these fields. The constructor must read
 * them in exactly the order writeToParcel writes them.
 * <p>
 * As video collage export parameters the fields carry: entries the parts, maxLines the play mode
 * (1 sequential, 2 parallel), minLines the background type, color the background color, text the
 * background path, bold the background blur, leftPadding the collage type, spacing the border
 * width, size the border radius, italic and shadow the music fade in and out.
 */
public class TextStyleOptions extends EditProject
{
    public List<CropState> entries;
    public int maxLines = 2;
    public int minLines = 1;
    public int color = 0xFFFFFF;
    public String text;
    public boolean bold;
    public float size;
    public float spacing = 0.01f;
    public int leftPadding;
    public int rightPadding;
    public boolean underline;
    public Alignment alignment;
    public boolean italic;
    public boolean shadow;
    public float[] dashPattern;
    /**
     * Layout id within the collage catalog, e.g. 1203 is catalog 12, item 3.
     */
    public int layoutIndex;
    /**
     * True when overlays change from frame to frame, so the export repaints every frame.
     */
    public boolean animatedOverlays;
    public int templateType;
    /**
     * Length of the collage video in ms.
     */
    public int durationMs;

    public List<CropState> getEntries()
    {
        return entries;
    }


    public TextStyleOptions()
    {
    }

    protected TextStyleOptions(Parcel in)
    {
        super(in);

        entries = in.createTypedArrayList(CropState.CREATOR);

        maxLines = in.readInt();
        minLines = in.readInt();
        color = in.readInt();

        text = in.readString();
        // Booleans travel as ints. Any value other than 1 reads back as false.
        bold = in.readInt() == 1;
        size = in.readFloat();
        spacing = in.readFloat();

        leftPadding = in.readInt();
        rightPadding = in.readInt();

        underline = in.readInt() == 1;
        String align = in.readString();

        // The alignment is stored by enum name. Renaming a constant makes older parcels fail in
        // valueOf with IllegalArgumentException.
        alignment = align == null ? null : Alignment.valueOf(align);

        italic = in.readInt() == 1;
        shadow = in.readInt() == 1;

        // A count of 0 means no array follows. Both a null and an empty dashPattern read back as
        // null.
        int pattern = in.readInt();

        if (pattern > 0)
        {
            dashPattern = new float[pattern];
            // writeFloatArray writes its own length as well, and readFloatArray checks it against
            // the array sized here.
            in.readFloatArray(dashPattern);
        }

        layoutIndex = in.readInt();
        animatedOverlays = in.readInt() == 1;
        templateType = in.readInt();
        durationMs = in.readInt();
    }

    public static final Parcelable.Creator<TextStyleOptions> CREATOR = new Parcelable.Creator<TextStyleOptions>()
    {
        @Override
        public TextStyleOptions createFromParcel(Parcel in)
        {
            return new TextStyleOptions(in);
        }

        @Override
        public TextStyleOptions[] newArray(int size)
        {
            return new TextStyleOptions[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(entries);

        dest.writeInt(maxLines);
        dest.writeInt(minLines);
        dest.writeInt(color);

        dest.writeString(text);
        dest.writeInt(bold ? 1 : 0);
        dest.writeFloat(size);
        dest.writeFloat(spacing);

        dest.writeInt(leftPadding);
        dest.writeInt(rightPadding);

        dest.writeInt(underline ? 1 : 0);
        dest.writeString(alignment == null ? null : alignment.name());

        dest.writeInt(italic ? 1 : 0);
        dest.writeInt(shadow ? 1 : 0);

        dest.writeInt(dashPattern != null ? dashPattern.length : 0);

        if (dashPattern != null && dashPattern.length > 0)
        {
            dest.writeFloatArray(dashPattern);
        }

        dest.writeInt(layoutIndex);
        dest.writeInt(animatedOverlays ? 1 : 0);
        dest.writeInt(templateType);
        dest.writeInt(durationMs);
    }
}
