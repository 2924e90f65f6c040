/*
 * Returns kotlin's shared EmptySet and shrinks sets of zero or one element to shared or singleton
 * forms.
 */
package collections;

import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

class SetUtilsImpl extends SingletonSetUtils {
    public static final <T> Set<T> optimizeReadOnlySet(Set<? extends T> set) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        int size = set.size();
        if (size == 0) {
            return SetUtils.emptySet();
        }
        if (size == 1) {
            return SingletonSetUtils.singletonSet(set.iterator().next());
        }
        // Sets of two or more elements come back as the same object, not a copy.
        return (Set<T>) set;
    }

    public static <T> Set<T> emptySet() {
        return EmptySet.INSTANCE;
    }
}
