/*
 * Shrinks read-only lists to kotlin's shared EmptyList or a singleton, and reports index overflow.
 */
package collections;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

class ListUtils extends SingletonListUtils {
    public static <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        int size = list.size();
        if (size == 0) {
            return emptyList();
        }
        if (size == 1) {
            return SingletonListUtils.singletonList(list.get(0));
        }
        // Two or more elements return the same list object, uncopied, so later changes to it stay
        // visible.
        return (List<T>) list;
    }

    public static final <T> List<T> emptyList() {
        return EmptyList.INSTANCE;
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
