/*
 * Reads CSC feature values from SemCscFeature, giving the caller's default, or null for getString,
 * when getInstance returns null.
 */
package device.compat;

import com.samsung.android.feature.SemCscFeature;

public class CscFeatures {
    public static boolean getBoolean(String key, boolean def) {
        // Each call fetches the instance anew rather than caching it.
        SemCscFeature csc = SemCscFeature.getInstance();
        return csc != null ? csc.getBoolean(key, def) : def;
    }

    public static String getString(String key) {
        SemCscFeature csc = SemCscFeature.getInstance();
        return csc != null ? csc.getString(key) : null;
    }

    public static String getStringWithDefault(String key, String def) {
        SemCscFeature csc = SemCscFeature.getInstance();
        return csc != null ? csc.getString(key, def) : def;
    }
}
