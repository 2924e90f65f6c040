/*
 * Collects string log parameters in one map that subclasses fill through setParam; build() adds a
 * "ts" millisecond timestamp and returns that same map, and self() lets setParam chain on the
 * subclass type.
 */
package analytics.tracking;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBuilder<T extends BaseBuilder> {
    protected Map<String, String> params = new HashMap<>();

    protected BaseBuilder() {
        super();
    }

    public Map<String, String> build() {
        setParam("ts", String.valueOf(getTimestamp()));
        return params;
    }

    public final T setParam(String key, String value) {
        // A null key is skipped without warning; null values are still stored.
        if (key != null) {
            params.put(key, value);
        }

        return self();
    }

    protected abstract T self();

    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
