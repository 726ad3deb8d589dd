package gesture;

/**
 * The touch values the editor surfaces hand to their overlays and layouts.
 */
public final class Gesture {

    private Gesture() {}

    /**
     * One drag or pinch step: the position, the two scale values (touchMajor is the zoom while
     * scaling, touchMinor otherwise), the rotation angle in radians and the offset from where the
     * gesture started, in pixels.
     */
    public static final class PointerEvent {
        private final float x;
        private final float y;
        private final float touchMajor;
        private final float touchMinor;
        private final float angle;
        private final float deltaX;
        private final float deltaY;

        public PointerEvent(float x, float y, float touchMajor, float touchMinor, float angle,
                            float deltaX, float deltaY) {
            this.x = x;
            this.y = y;
            this.touchMajor = touchMajor;
            this.touchMinor = touchMinor;
            this.angle = angle;
            this.deltaX = deltaX;
            this.deltaY = deltaY;
        }

        public float getX() { return x; }

        public float getY() { return y; }

        public float getTouchMajor() { return touchMajor; }

        public float getTouchMinor() { return touchMinor; }

        public float getAngle() { return angle; }

        public float getDeltaX() { return deltaX; }

        public float getDeltaY() { return deltaY; }
    }

    /**
     * Where a gesture touches down, with the index of its pointer.
     */
    public static final class GestureEvent {
        private final float x;
        private final float y;
        private final int pointerIndex;

        public GestureEvent(float x, float y, int pointerIndex) {
            this.x = x;
            this.y = y;
            this.pointerIndex = pointerIndex;
        }

        public float getX() { return x; }

        public float getY() { return y; }

        public int getPointerIndex() { return pointerIndex; }
    }

    /**
     * Receives an editor surface's gestures: selectOverlay when one starts, onGestureEvent for each
     * step on what it picked.
     */
    public interface GestureListener {

        /** The overlay a gesture starting at event acts on, or null. */
        Object selectOverlay(GestureEvent event);

        /** One drag or pinch step on overlay; true when it was handled. */
        boolean onGestureEvent(Object overlay, PointerEvent pointerEvent, GestureEvent gestureEvent);
    }
}
