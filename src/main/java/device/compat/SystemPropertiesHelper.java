package device.compat;

import android.os.SystemProperties;

/**
 * These are static pass-throughs to the platform's SystemProperties; keys and defaults are
 * forwarded unchanged. An unset property reads as "" (or the default).
 */
public class SystemPropertiesHelper {
    public static String getProperty(String key) {
        return SystemProperties.get(key);
    }

    public static String getPropertyWithDefault(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getIntProperty(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public static String getSalesCode() {
        return SystemProperties.get("ril.sales_code", "");
    }
}
