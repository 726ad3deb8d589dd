package imagecache;

/**
 * Whether thumbnail loading may be held back while a list flings. init() opens the gate for a
 * new picker screen; while the gate is blocked, loading goes on during a fling.
 */
public final class LoadGate {

    private static volatile boolean blocked;

    private LoadGate() {}

    public static void init() {
        blocked = false;
    }

    public static boolean isBlocked() {
        return blocked;
    }
}
