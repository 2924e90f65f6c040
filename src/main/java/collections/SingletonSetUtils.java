/*
 * Returns an immutable one-element set from Collections.singleton, checked non-null for kotlin
 * callers.
 */
package collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;

class SingletonSetUtils {
    public static final <T> Set<T> singletonSet(T element) {
        Set<T> set = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(element)");
        return set;
    }
}
