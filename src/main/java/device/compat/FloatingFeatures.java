/*
 * Reads floating feature values, giving false or null when SemFloatingFeature has no instance.
 */
package device.compat;

import com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeatures {
    public static boolean getBoolean(String key) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        // The short-circuit keeps getBoolean from dereferencing a null instance.
        return ff != null && ff.getBoolean(key);
    }

    public static String getString(String key) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getString(key) : null;
    }
}
