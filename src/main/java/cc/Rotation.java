package cc;

/**
 * Quarter turns applied by the native grabber's filters; value is the clockwise angle in degrees.
 */
public enum Rotation {
    UP(0),
    RIGHT(90),
    DOWN(180),
    LEFT(270);

    public final int value;

    Rotation(int value) {
        this.value = value;
    }
}
