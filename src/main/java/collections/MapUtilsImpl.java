package collections;

import java.util.Map;

/**
 * emptyMap returns the same EmptyMaps instance on every call.
 */
class MapUtilsImpl extends MapCapacity {
    public static <K, V> Map<K, V> emptyMap() {
        EmptyMaps emptyMaps = EmptyMaps.INSTANCE;
        return emptyMaps;
    }
}
