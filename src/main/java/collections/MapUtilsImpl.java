package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * emptyMap returns kotlin's same empty map instance on every call.
 */
class MapUtilsImpl {
    public static <K, V> Map<K, V> emptyMap() {
        return MapsKt.emptyMap();
    }
}
