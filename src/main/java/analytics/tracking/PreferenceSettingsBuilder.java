/*
 * Groups setting keys into named sets and hands the whole map out through getPreferences, which
 * returns the builder's own map rather than a copy.
 */
package analytics.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.DebugLog;
import util.Utils;

public class PreferenceSettingsBuilder {
    private final Map<String, Set<String>> preferences;

    public PreferenceSettingsBuilder() {
        super();
        this.preferences = new HashMap<>();
    }

    private PreferenceSettingsBuilder addPreference(String preferenceName) {
        // A set is created only on first use of a name, so repeated names share one set and
        // duplicate keys collapse.
        if (!preferences.containsKey(preferenceName) && !TextUtils.isEmpty(preferenceName)) {
            preferences.put(preferenceName, new HashSet<String>());
        } else if (TextUtils.isEmpty(preferenceName)) {
            Utils.logWarning("Failure to build logs [setting preference] : Preference name cannot be null.");
        }
        return this;
    }

    public PreferenceSettingsBuilder addSetting(String preferenceName, String key) {
        // A null or empty key only logs a warning; it is still added to the set below.
        if (TextUtils.isEmpty(key)) {
            Utils.logWarning("Failure to build logs [setting preference] : Setting key cannot be null.");
        }
        addPreference(preferenceName);
        // For a null or empty preferenceName no set exists, so the key is not added.
        if (!TextUtils.isEmpty(preferenceName)) {
            preferences.get(preferenceName).add(key);
        }
        return this;
    }

    public Map<String, Set<String>> getPreferences() {
        DebugLog.debug(preferences.toString());
        return this.preferences;
    }
}
