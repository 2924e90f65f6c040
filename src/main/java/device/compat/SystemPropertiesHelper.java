package device.compat;

import android.os.SemSystemProperties;

/**
 * These are static pass-throughs to SemSystemProperties; keys and defaults are forwarded
 * unchanged.
 */
public class SystemPropertiesHelper {
    public static String getProperty(String key) {
        return SemSystemProperties.get(key);
    }

    public static String getPropertyWithDefault(String key, String def) {
        return SemSystemProperties.get(key, def);
    }

    public static int getIntProperty(String key, int def) {
        return SemSystemProperties.getInt(key, def);
    }

    public static String getSalesCode() {
        return SemSystemProperties.getSalesCode();
    }
}
