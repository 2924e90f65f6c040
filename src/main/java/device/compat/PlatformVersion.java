package device.compat;

import android.os.Build;

public class PlatformVersion {
    /**
     * Reads the vendor field Build.VERSION.SEM_PLATFORM_INT as is, with no range check; 0 where
     * the platform has none.
     */
    public static int getPlatformInt() {
        return SemPlatformUtils.vendorInt(Build.VERSION.class, null, "SEM_PLATFORM_INT", 0);
    }
}
