package device.compat;

import android.os.Build;

public class PlatformVersion {
    /**
     * Reads Build.VERSION.SEM_PLATFORM_INT as is, with no fallback or range check.
     */
    public static int getPlatformInt() {
        return Build.VERSION.SEM_PLATFORM_INT;
    }
}
