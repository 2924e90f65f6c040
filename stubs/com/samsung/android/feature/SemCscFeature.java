// Stand-in for the vendor platform's carrier/country (CSC) feature table. Values are set by runs
// and tests with set(key, value) before systemui.config.FeatureFlags first reads them; an unset
// key reads as the caller's default, or null.
package com.samsung.android.feature;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SemCscFeature {
    private static final SemCscFeature instance = new SemCscFeature();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static SemCscFeature getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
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
