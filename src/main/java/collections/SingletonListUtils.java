package collections;

import internal.Checks;

import java.util.Collections;
import java.util.List;

class SingletonListUtils {
    /**
     * Returns an immutable one-element list.
     */
    public static final <T> List<T> singletonList(T element) {
        List<T> list = Collections.singletonList(element);
        Checks.checkExpressionValue(list, "singletonList(element)");
        return list;
    }
}
