package collections;

import java.util.Set;

/**
 * Static entry point. emptySet returns the shared EmptySets instance on every call.
 */
public final class SetUtils extends SetUtilsBase {
    public static Set emptySet() {
        return SetUtilsImpl.emptySet();
    }
}
