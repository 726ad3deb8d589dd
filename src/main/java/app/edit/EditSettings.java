/*
 * Holds one snapshot of an image's view and transform state together with the effect parameters,
 * built from an ImageTransformBase, from a Parcel or from a JSONObject. Every field except
 * imageUri is final, so setImageUri is the only way to change a snapshot after it is built. The
 * Parcel constructor and writeToParcel form a pair that must read and write the same fields in the
 * same order and types. The constructor that takes an ImageTransformBase also casts that object to
 * EditParams, so the object must implement both types.
 */
package app.edit;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.gl.ImageTransformBase;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSettings implements Parcelable {
    /**
     * Android uses this creator to rebuild instances from a Parcel, and it delegates to the
     * private Parcel constructor, which depends on the field order that writeToParcel uses.
     */
    public static final Parcelable.Creator<EditSettings> CREATOR =
            new Parcelable.Creator<EditSettings>() {
                @Override
                public EditSettings createFromParcel(Parcel source) {
                    return new EditSettings(source);
                }

                @Override
                public EditSettings[] newArray(int size) {
                    return new EditSettings[size];
                }
            };

    private final float angle;
    private final float baseScale;

    private final float centerX;
    private final float centerY;
    private final int drawMode;
    private final float displayHeight;
    private final float displayWidth;
    private final int imageSource;
    private final float imageHeight;
    private final float imageWidth;
    private final float heightRatio;
    private final float widthRatio;
    /**
     * Not final because setImageUri can replace it and both the Parcel and JSON forms may omit it,
     * which leaves it null.
     */
    private Uri imageUri;
    private final float flipH;
    private final float flipV;
    private final int fragAngle;
    private final float startF;
    private final float endF;
    private final int effectIndex;

    /**
     * Reads the same sequence that writeToParcel writes: the URI string, two ints, twelve floats,
     * one int, two floats, one int. Reordering or retyping one side without the other shifts every
     * later value.
     */
    private EditSettings(Parcel source) {
        String uriStr = source.readString();
        // A null string marks a snapshot written without a URI, so imageUri stays null.
        if (uriStr != null) {
            imageUri = Uri.parse(uriStr);
        }
        drawMode = source.readInt();
        imageSource = source.readInt();
        displayWidth = source.readFloat();
        displayHeight = source.readFloat();
        imageWidth = source.readFloat();
        imageHeight = source.readFloat();
        centerX = source.readFloat();
        centerY = source.readFloat();
        baseScale = source.readFloat();
        angle = source.readFloat();
        widthRatio = source.readFloat();
        heightRatio = source.readFloat();
        flipH = source.readFloat();
        flipV = source.readFloat();
        fragAngle = source.readInt();
        startF = source.readFloat();
        endF = source.readFloat();
        effectIndex = source.readInt();
    }

    /**
     * Copies the source's getters under different field names, for example getPanX becomes
     * centerX, getZoom becomes baseScale, getRadians becomes angle and getScaleX becomes
     * widthRatio.
     */
    public EditSettings(ImageTransformBase transformBase) {
        imageWidth = transformBase.getContentWidth();
        imageHeight = transformBase.getContentHeight();
        drawMode = transformBase.getScaleType();
        imageSource = transformBase.getIndex();
        displayWidth = transformBase.getViewWidth();
        displayHeight = transformBase.getViewHeight();
        imageUri = transformBase.getUri();
        centerX = transformBase.getPanX();
        centerY = transformBase.getPanY();
        baseScale = transformBase.getZoom();
        angle = transformBase.getRadians();
        widthRatio = transformBase.getScaleX();
        heightRatio = transformBase.getScaleY();
        flipH = transformBase.getFlipX();
        flipV = transformBase.getFlipY();
        fragAngle = transformBase.getRotation();
        // The same object supplies the effect values, so this cast throws ClassCastException
        // unless transformBase also implements EditParams.
        EditParams param = (EditParams) transformBase;
        startF = param.getStartF();
        endF = param.getEndF();
        effectIndex = param.getEffectIndex();
    }

    /**
     * Every key except imageUri is required, and a missing one throws JSONException.
     */
    public EditSettings(JSONObject jsonObject) throws JSONException {
        super();
        if (jsonObject.has("imageUri"))
            imageUri = Uri.parse(jsonObject.getString("imageUri"));
        drawMode = jsonObject.getInt("drawMode");
        imageSource = jsonObject.getInt("imageSource");
        // The four size values are read with getInt and then widened to float, so a stored 1080.7
        // arrives as 1080.0.
        displayWidth = jsonObject.getInt("displayWidth");
        displayHeight = jsonObject.getInt("displayHeight");
        imageWidth = jsonObject.getInt("imageWidth");
        imageHeight = jsonObject.getInt("imageHeight");
        centerX = ((float) jsonObject.getDouble("centerX"));
        centerY = ((float) jsonObject.getDouble("centerY"));
        baseScale = ((float) jsonObject.getDouble("baseScale"));
        angle = ((float) jsonObject.getDouble("angle"));
        widthRatio = ((float) jsonObject.getDouble("widthRatio"));
        heightRatio = ((float) jsonObject.getDouble("heightRatio"));
        flipH = ((float) jsonObject.getDouble("flipH"));
        flipV = ((float) jsonObject.getDouble("flipV"));
        // The value is read as a double and then cast to int, which truncates toward zero, so 89.9
        // becomes 89 and -89.9 becomes -89.
        fragAngle = ((int) jsonObject.getDouble("fragAngle"));
        startF = ((float) jsonObject.getDouble("startF"));
        endF = ((float) jsonObject.getDouble("endF"));
        effectIndex = jsonObject.getInt("effectIndex");
    }

    public float getAngle() {
        return angle;
    }

    public float getBaseScale() {
        return baseScale;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }

    public int getDrawMode() {
        return drawMode;
    }

    public int getEffectIndex() {
        return effectIndex;
    }

    public float getEndF() {
        return endF;
    }

    public float getFlipH() {
        return flipH;
    }

    public float getFlipV() {
        return flipV;
    }

    public int getFragAngle() {
        return fragAngle;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public int getImageSource() {
        return imageSource;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getStartF() {
        return startF;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * This may set null, and writeToParcel handles null by writing a null string.
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null URI is written as a null string so that the Parcel constructor can tell it apart
        // from a present URI and leave the field null.
        if (imageUri != null) {
            dest.writeString(imageUri.toString());
        } else {
            dest.writeString(null);
        }
        dest.writeInt(drawMode);
        dest.writeInt(imageSource);
        dest.writeFloat(displayWidth);
        dest.writeFloat(displayHeight);
        dest.writeFloat(imageWidth);
        dest.writeFloat(imageHeight);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(baseScale);
        dest.writeFloat(angle);
        dest.writeFloat(widthRatio);
        dest.writeFloat(heightRatio);
        dest.writeFloat(flipH);
        dest.writeFloat(flipV);
        dest.writeInt(fragAngle);
        dest.writeFloat(startF);
        dest.writeFloat(endF);
        dest.writeInt(effectIndex);
    }
}
