/*
 * Reports whether the device is in emergency mode by asking SemEmergencyManager directly.
 */
package device.compat;

import android.content.Context;

import com.samsung.android.emergencymode.SemEmergencyManager;

public class EmergencyModeUtils {
    public static boolean isEmergencyMode(Context ctx) {
        return SemEmergencyManager.isEmergencyMode(ctx);
    }
}
