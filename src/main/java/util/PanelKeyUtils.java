package util;

/** Key of a panel in the allow lists (R.array.edge_panels_tablet_allow): its provider class name. */
public class PanelKeyUtils {
    public static String toKey(String className) {
        return className == null ? null : className.trim();
    }
}
