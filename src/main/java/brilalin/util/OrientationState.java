package brilalin.util;

/**
 * Whether a rotation is still being applied. Nothing in this app defers a rotation, so a
 * configuration change is always complete when it arrives.
 */
public final class OrientationState {

    private OrientationState() {
    }

    public static boolean isChanging() {
        return false;
    }
}
