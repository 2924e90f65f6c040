package collections;

import java.util.Map;

/**
 * mapCapacity delegates to MapCapacity, and emptyMap returns the shared EmptyMaps instance.
 */
public final class MapUtils extends MapUtilsBase {
    public static int mapCapacity(int size) {
        return MapCapacity.mapCapacity(size);
    }

    public static Map emptyMap() {
        return MapUtilsImpl.emptyMap();
    }
}
