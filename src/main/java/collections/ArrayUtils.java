package collections;

public final class ArrayUtils extends ArrayUtilsBase {
    /**
     * Forwards to the default-argument form, so the mask rules apply here too. The single
     * overloads delegate to ArrayUtilsBase.
     */
    public static Object[] copyInto(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int mask, Object marker) {
        return ArrayUtilsImpl.copyInto$default(source, destination, destinationOffset, startIndex, endIndex, mask, marker);
    }

    public static char single(char[] array) {
        return ArrayUtilsBase.single(array);
    }

    public static Object single(Object[] array) {
        return ArrayUtilsBase.single(array);
    }
}
