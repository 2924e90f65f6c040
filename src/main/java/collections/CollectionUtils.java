/*
 * Adds every element of an iterable to a collection and reports whether the collection changed.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

class CollectionUtils {
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements instanceof Collection) {
            return collection.addAll((Collection) elements);
        }
        // Plain iterables are added one at a time, and the result is true if any add changed the
        // collection, so re-adding elements a set already holds gives false.
        boolean changed = false;
        for (T element : elements) {
            if (collection.add(element)) {
                changed = true;
            }
        }
        return changed;
    }
}
