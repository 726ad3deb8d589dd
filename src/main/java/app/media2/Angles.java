/*
 * Converts whole degrees to float radians; for example, 90 gives about 1.5708.
 */
package app.media2;

public final class Angles {

    public static final Angles INSTANCE = new Angles();

    private Angles() {}

    public final static float degreesToRadians(int degrees) {
        return (float) ((degrees / 180.0) * Math.PI);
    }

}
