/*
 * Applies mask-selected defaults to the copy arguments, then copies the range [startIndex,
 * endIndex) of one array into another with System.arraycopy.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

class ArrayUtilsImpl {
    // Each set bit of the mask replaces the matching argument with its default value.
    public static Object[] copyInto$default(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        // Example: mask 10 sets bits 2 and 8, so destinationOffset becomes 0 and endIndex becomes
        // source.length; marker is ignored.
        if ((mask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        return copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }

    public static final <T> T[] copyInto(T[] source, T[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Bounds outside either array, or endIndex below startIndex, make arraycopy throw; the
        // destination passed in is returned.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
