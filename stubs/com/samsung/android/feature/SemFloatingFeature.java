// Stand-in for the vendor platform's device feature table (fixed per device model). Values are
// set by runs and tests with set(key, value) before systemui.config.FeatureFlags first reads them
// (its flags are fixed at class init); an unset key reads as false / null.
package com.samsung.android.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SemFloatingFeature {
    private static final SemFloatingFeature instance = new SemFloatingFeature();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static SemFloatingFeature getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    public String getString(String key) {
        return values.get(key);
    }

    /** A null value removes the key. */
    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
