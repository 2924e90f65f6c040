/*
 * Public static entry point that forwards each call to the package's helper classes or to kotlin's
 * CollectionsKt.
 */
package collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class CollectionsFacade extends IterableUtils {
    /**
     * Returns the shared empty list or a singleton for sizes 0 and 1, otherwise the list itself.
     */
    public static List optimizeReadOnlyList(List list) {
        return ListUtils.optimizeReadOnlyList(list);
    }

    /**
     * Always throws ArithmeticException and never returns normally.
     */
    public static void throwIndexOverflow() {
        ListUtils.throwIndexOverflow();
    }

    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static boolean addAll(Collection collection, Iterable iterable) {
        return CollectionUtils.addAll(collection, iterable);
    }

    public static boolean contains(Iterable iterable, Object element) {
        return IterableUtils.contains(iterable, element);
    }

    public static List toList(Iterable iterable) {
        return IterableUtils.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return IterableUtils.toSet(iterable);
    }
}
