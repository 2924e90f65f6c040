/*
 * Reads the system haptic feedback setting on each call. An unset setting falls back to 1 and
 * counts as enabled, as does any nonzero value.
 */
package brilalin.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The user's system-wide haptic feedback setting.
 */
public class HapticsConfig {
    public static boolean isHapticFeedbackEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
    }
}
