/*
 * Holds the geometry and transform settings of one crop cell as plain mutable fields with getters
 * and setters. It carries them through an Android Parcel with writeToParcel and the private Parcel
 * constructor. A parcel stores no field names, so both sides must keep the same order: three rects
 * as four floats each, then flags, numbers and the URI in a fixed sequence. Two static comparators
 * sort instances by index or by preview position.
 */
package crop;

import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.collage.CollageUtils;

import java.util.Comparator;

/**
 * Parcelable snapshot of one crop cell's geometry and transform flags. Every field crosses the
 * parcel; visible (the part has audio, read by AudioMixer.prepareClips) goes last.
 */
public class CropState implements Parcelable {
    /**
     * The RectF fields keep the reference the setter was given, and the getters return that same
     * object, so later changes to it by any holder show up here.
     */
    private RectF baseRect;
    private RectF cropRect;
    private int outputWidth;
    private Uri sourceUri;
    private boolean mirrored;
    private int rotation;
    private int orientation;
    private RectF previewRect;
    private int index;
    private int layer;
    private boolean smoothed;
    private boolean flipped;
    private boolean enabled;
    private boolean active;
    private boolean hidden;
    private int outputHeight;
    private float skewY;
    private float skewX;
    private float scale;
    private float offsetY;
    private float offsetX;
    private float perspectiveX;
    private float perspectiveY;
    private float tiltY;
    private float tiltX;
    private float zoom;
    private boolean flipVertical;
    private boolean visible;

    /**
     * Leaves the rects and sourceUri null, numbers at zero and flags false until setters run.
     * writeToParcel handles the null rects by writing zeros.
     */
    public CropState() {
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public boolean isSmoothed() {
        return smoothed;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setBaseRect(RectF baseRect) {
        this.baseRect = baseRect;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setSkewY(float skewY) {
        this.skewY = skewY;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setSmoothed(boolean smoothed) {
        this.smoothed = smoothed;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPreviewRect(RectF previewRect) {
        this.previewRect = previewRect;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public float getZoom() {
        return zoom;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public RectF getBaseRect() {
        return baseRect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setPerspectiveX(float perspectiveX) {
        this.perspectiveX = perspectiveX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setPerspectiveY(float perspectiveY) {
        this.perspectiveY = perspectiveY;
    }

    public float getSkewY() {
        return skewY;
    }

    public void setTiltX(float tiltX) {
        this.tiltX = tiltX;
    }

    public float getSkewX() {
        return skewX;
    }

    public void setTiltY(float tiltY) {
        this.tiltY = tiltY;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getIndex() {
        return index;
    }

    public RectF getPreviewRect() {
        return previewRect;
    }

    public int getLayer() {
        return layer;
    }

    public int getRotation() {
        return rotation;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public float getScale() {
        return scale;
    }

    public float getPerspectiveX() {
        return perspectiveX;
    }

    public float getPerspectiveY() {
        return perspectiveY;
    }

    public float getTiltX() {
        return tiltX;
    }

    public float getTiltY() {
        return tiltY;
    }

    /**
     * Raw comparator that casts both arguments to CropState and orders by index ascending, so
     * indexes 3, 0, 2 sort as 0, 2, 3. A list holding any other type fails with ClassCastException
     * once it is compared.
     */
    public static Comparator INDEX_COMPARATOR = Comparator.comparingInt(a -> ((CropState)a).index);

    /**
     * Passes each side's flipped flag and previewRect as they are to
     * CollageUtils.compareRectWithPinned. This includes a null previewRect on an instance whose
     * setPreviewRect never ran.
     */
    public static Comparator POSITION_COMPARATOR = (Comparator<CropState>)(a, b) -> {
        return CollageUtils.compareRectWithPinned(a.isFlipped(), a.previewRect, b.isFlipped(), b.previewRect);
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds only primitives and a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null rect is written as four zeros, so it comes back as RectF(0, 0, 0, 0) rather than
        // null. The same holds for baseRect and cropRect below.
        if (previewRect != null) {
            dest.writeFloat(previewRect.left);
            dest.writeFloat(previewRect.top);
            dest.writeFloat(previewRect.right);
            dest.writeFloat(previewRect.bottom);
        } else {
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
        }

        if (baseRect != null) {
            dest.writeFloat(baseRect.left);
            dest.writeFloat(baseRect.top);
            dest.writeFloat(baseRect.right);
            dest.writeFloat(baseRect.bottom);
        } else {
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
        }

        RectF cropRect = getCropRect();

        if (cropRect != null) {
            dest.writeFloat(cropRect.left);
            dest.writeFloat(cropRect.top);
            dest.writeFloat(cropRect.right);
            dest.writeFloat(cropRect.bottom);
        } else {
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
            dest.writeFloat(0);
        }

        dest.writeByte((byte)(flipped ? 1 : 0));
        dest.writeInt(rotation);
        // A null sourceUri is written as a null string, which the reader turns back into a null
        // Uri. Unlike the rects, a null survives the round trip.
        dest.writeString(sourceUri == null ? null : sourceUri.toString());
        dest.writeByte((byte)(isMirrored() ? 1 : 0));
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        dest.writeFloat(scale);
        dest.writeInt(orientation);
        dest.writeByte((byte)(flipVertical ? 1 : 0));
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
        dest.writeFloat(zoom);
        dest.writeFloat(tiltX);
        dest.writeFloat(tiltY);
        // perspectiveY goes out before perspectiveX, and the constructor reads them in that same
        // order. The pair must be reordered on both sides together or not at all.
        dest.writeFloat(perspectiveY);
        dest.writeFloat(perspectiveX);
        dest.writeFloat(skewX);
        dest.writeFloat(skewY);
        dest.writeByte((byte)(smoothed ? 1 : 0));
        dest.writeInt(index);
        dest.writeByte((byte)(enabled ? 1 : 0));
        dest.writeByte((byte)(hidden ? 1 : 0));
        dest.writeByte((byte)(active ? 1 : 0));
        dest.writeInt(layer);
        dest.writeByte((byte)(visible ? 1 : 0));
    }

    /**
     * Reached only through CREATOR. Each rect is rebuilt as a new RectF, so after unparcelling
     * none of the three rects is null.
     */
    private CropState(Parcel in) {
        float minX = in.readFloat();
        float minY = in.readFloat();
        float maxX = in.readFloat();
        float maxY = in.readFloat();
        previewRect = new RectF(minX, minY, maxX, maxY);

        minX = in.readFloat();
        minY = in.readFloat();
        maxX = in.readFloat();
        maxY = in.readFloat();
        baseRect = new RectF(minX, minY, maxX, maxY);

        minX = in.readFloat();
        minY = in.readFloat();
        maxX = in.readFloat();
        maxY = in.readFloat();
        setCropRect(new RectF(minX, minY, maxX, maxY));

        // A byte flag reads as true only when it is exactly 1, matching the 1 or 0 writes.
        flipped = in.readByte() == 1;

        rotation = in.readInt();

        String uri = in.readString();
        if (uri != null) {
            sourceUri = Uri.parse(uri);
        } else {
            sourceUri = null;
        }

        mirrored = in.readByte() == 1;
        outputWidth = in.readInt();
        outputHeight = in.readInt();

        scale = in.readFloat();
        orientation = in.readInt();
        flipVertical = in.readByte() == 1;
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        zoom = in.readFloat();
        tiltX = in.readFloat();
        tiltY = in.readFloat();
        perspectiveY = in.readFloat();
        perspectiveX = in.readFloat();
        skewX = in.readFloat();
        skewY = in.readFloat();
        smoothed = in.readByte() == 1;
        index = in.readInt();
        enabled = in.readByte() == 1;
        hidden = in.readByte() == 1;
        active = in.readByte() == 1;
        layer = in.readInt();
        // visible is the last value in the parcel. A new field appended after it needs its write
        // added at the very end of writeToParcel.
        visible = in.readByte() == 1;
    }

    /**
     * The platform uses this to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<CropState> CREATOR = new Creator<CropState>() {
        @Override
        public CropState createFromParcel(Parcel in) {
            return new CropState(in);
        }

        @Override
        public CropState[] newArray(int size) {
            return new CropState[size];
        }
    };

    public boolean isHidden() {
        return hidden;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
