package brilalin.util;

/**
 * Whether a rotation is still being applied.
 */
public final class OrientationState {
    private static volatile boolean changing;

    private OrientationState() {
    }

    public static boolean isChanging() {
        return changing;
    }

    public static void setChanging(boolean value) {
        changing = value;
    }
}
