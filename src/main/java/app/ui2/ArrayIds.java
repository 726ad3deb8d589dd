package app.ui2;

/**
 * Arrays of the export dialog (resolutions and qualities). Each aliases the generated R entry.
 */
public abstract class ArrayIds {

    public static final int RESOLUTION_LABELS = R.array.resolution_labels;
    public static final int RESOLUTION_VALUES = R.array.resolution_values;
    public static final int COLLAGE_RESOLUTION_LABELS = R.array.collage_resolution_labels;
    public static final int COLLAGE_RESOLUTION_VALUES = R.array.collage_resolution_values;
    public static final int QUALITY_LABELS = R.array.quality_labels;
    public static final int QUALITY_VALUES = R.array.quality_values;
}
