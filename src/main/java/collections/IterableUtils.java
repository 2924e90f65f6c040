/*
 * Kotlin-style helpers that test membership, find positions and copy iterables into lists and
 * sets. Collections take fast paths through their size, contains or indexOf, while plain iterables
 * are walked once. toList and toSet return a shared empty instance, an immutable singleton or a
 * fresh copy.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class IterableUtils {
    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).contains(element) : indexOfValue(iterable, element) >= 0;
    }

    public static final <T> int indexOfValue(Iterable<? extends T> iterable, T element) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof List) {
            return ((List) iterable).indexOf(element);
        }
        int index = 0;
        for (T item : iterable) {
            // The counter goes negative only after wrapping past Integer.MAX_VALUE items, which
            // raises ArithmeticException instead of reporting a wrong index.
            if (index < 0) {
                CollectionsFacade.throwIndexOverflow();
            }
            // areEqual treats two nulls as equal, so a null element is found too.
            if (Intrinsics.areEqual(element, item)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                // Example: [a] gives an immutable singletonList(a), read with get(0) for lists,
                // while [a, b] gives a new ArrayList copy.
                return size != 1 ? copyToArrayList(collection) : SingletonListUtils.singletonList(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next());
            }
            return ListUtils.emptyList();
        }
        // Plain iterables are copied first, then shrunk to the shared empty list or a singleton
        // when they hold 0 or 1 items.
        return CollectionsFacade.optimizeReadOnlyList(toMutableList(iterable));
    }

    public static final <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? copyToArrayList((Collection) iterable) : (List) toCollection(iterable, new ArrayList());
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                // The set is presized through mapCapacity and keeps first-seen order; duplicates
                // collapse, so a list [a, a] of size 2 yields a LinkedHashSet holding only a, not
                // a singleton set.
                return size != 1 ? (Set<T>) toCollection(iterable, new LinkedHashSet(MapUtils.mapCapacity(collection.size()))) : SingletonSetUtils.singletonSet(iterable instanceof List ? (T) ((List) iterable).get(0) : iterable.iterator().next());
            }
            return SetUtils.emptySet();
        }
        return SetUtilsImpl.optimizeReadOnlySet((Set) toCollection(iterable, new LinkedHashSet()));
    }

    public static final <T> List<T> copyToArrayList(Collection<? extends T> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList(collection);
    }
}
