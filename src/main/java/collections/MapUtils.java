package collections;

import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * mapCapacity delegates to kotlin's MapsKt, and emptyMap returns kotlin's shared empty map.
 */
public final class MapUtils extends MapUtilsBase {
    public static int mapCapacity(int size) {
        return MapsKt.mapCapacity(size);
    }

    public static Map emptyMap() {
        return MapUtilsImpl.emptyMap();
    }
}
