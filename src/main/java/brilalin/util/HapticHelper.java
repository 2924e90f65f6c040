/*
 * Plays a short touch vibration when both the vibrator hardware and the user's haptic setting
 * allow it. The vibrator type is queried once and cached in a static field. That cached level
 * decides support and also picks the effect. Level 1 works only on builds with
 * supportDcMotorHaptic and then gets the lighter tick, while higher levels get the click.
 */
package brilalin.util;

import android.content.Context;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;

public class HapticHelper {
    // cached result of the vibrator type query, -1 until first queried
    private static int vibratorLevel = -1;

    private static int getVibratorLevel(Context context) {
        if (vibratorLevel == -1) {
            vibratorLevel = SemPlatformUtils.getSupportedVibrationType((Vibrator) context.getSystemService("vibrator"));
        }
        return vibratorLevel;
    }

    public static boolean isHapticsSupported(Context context) {
        // Any level above 1 is supported outright. Level 1 needs the DC motor flag, and 0 or below
        // is unsupported.
        if (getVibratorLevel(context) > 1) {
            return true;
        }
        return FeatureFlags.supportDcMotorHaptic && getVibratorLevel(context) == 1;
    }

    private static boolean shouldUseLightHaptic(Context context) {
        // This matches exactly the level-1 case that isHapticsSupported accepts.
        return getVibratorLevel(context) == 1 && FeatureFlags.supportDcMotorHaptic;
    }

    public static void performHaptic(Context context) {
        // Hardware support is checked before the user setting, so devices without support never
        // read the setting.
        if (isHapticsSupported(context) && HapticsConfig.isHapticFeedbackEnabled(context)) {
            // The vendor's light (100) and default (1) touch patterns: the predefined tick and click.
            int effectId = shouldUseLightHaptic(context) ? VibrationEffect.EFFECT_TICK : VibrationEffect.EFFECT_CLICK;
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            vibrator.vibrate(
                    VibrationEffect.createPredefined(effectId),
                    new VibrationAttributes.Builder().setUsage(VibrationAttributes.USAGE_TOUCH).build()
            );
        }
    }
}
