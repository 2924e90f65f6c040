package collections;

import java.util.Set;

/**
 * Static entry point. emptySet returns kotlin's shared EmptySet instance on every call.
 */
public final class SetUtils extends SetUtilsBase {
    public static Set emptySet() {
        return SetUtilsImpl.emptySet();
    }
}
