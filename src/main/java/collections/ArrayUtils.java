package collections;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    /**
     * Forwards to the default-argument form, so the mask rules apply here too. The single
     * overloads delegate to kotlin's ArraysKt.
     */
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayUtilsImpl.copyInto$default(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static char single(char[] array) {
        return ArraysKt.single(array);
    }

    public static Object single(Object[] array) {
        return ArraysKt.single(array);
    }
}
