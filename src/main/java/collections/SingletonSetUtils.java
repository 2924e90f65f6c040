package collections;

import internal.Checks;

import java.util.Collections;
import java.util.Set;

class SingletonSetUtils {
    /**
     * The result is immutable, and adding to it throws UnsupportedOperationException.
     */
    public static final <T> Set<T> singletonSet(T element) {
        Set<T> set = Collections.singleton(element);
        Checks.checkExpressionValue(set, "singleton(element)");
        return set;
    }
}
