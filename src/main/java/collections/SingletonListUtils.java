/*
 * Returns an immutable one-element list from Collections.singletonList, checked non-null for
 * kotlin callers.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

class SingletonListUtils {
    public static final <T> List<T> singletonList(T element) {
        List<T> list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
        return list;
    }
}
