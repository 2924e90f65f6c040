/*
 * Computes device feature flags once, at class load, from CscFeatures and FloatingFeatures
 * lookups, DeviceInfo properties and tokens in the edge config string. Static fields initialize in
 * textual order, so composite flags such as foldableOrTablet, flipNotBloom, landscapeOrFoldable
 * and searchEnabled must stay below the fields they read. Most flags are final, but a few are
 * plain static fields that code can reassign after load.
 */
package systemui.config;

import android.util.Log;

import device.compat.CscFeatures;
import device.compat.FloatingFeatures;

public class FeatureFlags {
    public static final boolean blockDoubleTapOnLockScreen = CscFeatures.getBoolean("CscFeature_SystemUI_BlockDoubleTapNotiOnLockScreen", false);
    public static final boolean supportDisabledMenu = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DISABLED_MENU_K05");
    public static boolean supportBriefNotification = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_SYSTEMUI_SUPPORT_BRIEF_NOTIFICATION");
    public static final boolean supportFoldableFlip = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
    public static final boolean supportDcMotorHaptic = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_AUDIO_SUPPORT_DC_MOTOR_HAPTIC_FEEDBACK");
    public static final boolean enabled = true;
    /**
     * Calling equalsIgnoreCase on the literal tolerates a null country code, which yields false;
     * each of these flags calls getCountryCode separately, rereading the properties.
     */
    public static final boolean isChina = "CHINA".equalsIgnoreCase(DeviceInfo.getCountryCode());
    public static final boolean isUsa = "USA".equalsIgnoreCase(DeviceInfo.getCountryCode());
    public static final boolean supportBixby = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY");
    public static final boolean alwaysEnabled = true;
    /**
     * Not final, unlike most neighbours, so after a reassignment it no longer mirrors the edge
     * config.
     */
    public static boolean phoneColorEnabled = hasPhoneColor();
    public static final boolean calvoVoEnabled = hasNoCalvoVo();
    public static final boolean winnerEnabled = hasWinner();
    public static final boolean topEnabled = hasTop();
    public static final boolean q2Enabled = hasQ2();
    public static final boolean supportFoldableFold = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
    /**
     * Calls the private isTablet() method below, not this field; Java keeps field and method names
     * apart.
     */
    public static final boolean isTablet = isTablet();
    public static final boolean foldableOrTablet = isTablet || supportFoldableFold;
    public static final boolean isBloom = isBloom();
    public static final boolean flipNotBloom = supportFoldableFlip && !isBloom;
    public static final float edgeDeviceScale = getEdgeDeviceScale();
    public static final boolean edgeDisabled = isEdgeDisabled();
    public static final boolean supportSurfaceTransition3d = FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_3D_SURFACE_TRANSITION_FLAG");
    /**
     * Captured blur is only reported when 3D surface transition is absent, so the two are never
     * both true.
     */
    public static final boolean supportCapturedBlur = (!supportSurfaceTransition3d) && FloatingFeatures.getBoolean("SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_CAPTURED_BLUR");

    /**
     * Starts from 1.064 on tablets and 1.0 otherwise, splits the edge config on commas, and parses
     * the text after the first colon of the first section naming devicescale; for
     * "search,devicescale:1.1" it returns 1.1. A matching section with no colon, or with a
     * non-numeric value, yields the default, the latter after logging.
     */
    private static float getEdgeDeviceScale() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        float result = isTablet() ? 1.064f : 1.0f;
        if (str != null && str.contains("devicescale")) {
            for (String section : str.split(",")) {
                if (!section.contains("devicescale")) {
                    continue;
                }

                String[] parts = section.split(":");
                if (parts.length < 2) {
                    // Every branch inside the loop returns, so later sections containing
                    // devicescale are never examined.
                    return result;
                }

                try {
                    return Float.parseFloat(parts[1]);
                } catch (NumberFormatException e) {
                    Log.e("Feature", e.toString());
                    return result;
                }
            }

            return result;
        }

        return result;
    }

    /**
     * Declared after getEdgeDeviceScale but still initialized after foldableOrTablet, which it
     * reads.
     */
    public static final boolean landscapeOrFoldable = isLandscape() || foldableOrTablet;
    public static boolean searchEnabled = hasSearch() && !foldableOrTablet;
    public static final boolean avoidNotch = hasAvoidNotch();

    /**
     * Like the other edge checks below, this is a case-sensitive substring test on the whole
     * config string, not a match on one comma-separated token.
     */
    private static boolean hasAvoidNotch() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("avoidNotch");
    }

    private static boolean isEdgeDisabled() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        String str2 = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_SEP_CATEGORY");
        // Edge counts as disabled when the edge config mentions off or the category config
        // mentions sep_lite; either lookup may be null.
        return (str != null && str.contains("off")) || (str2 != null && str2.contains("sep_lite"));
    }

    public static boolean hasSearch() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("search");
    }

    public static boolean hasPhoneColor() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("phonecolor");
    }

    public static boolean hasHandlerLongPressOff() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("handler_long_press_off");
    }

    private static boolean hasQ2() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("q2");
    }

    private static boolean hasNoCalvoVo() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        // Inverted sense: true when the config is missing or lacks -edge_panel, false only when
        // that token is present.
        return str == null || !str.contains("-edge_panel");
    }

    private static boolean isLandscape() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("landscape");
    }

    private static boolean hasTop() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("TOP");
    }

    private static boolean hasWinner() {
        String str = FloatingFeatures.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_EDGE");
        return str != null && str.contains("WINNER");
    }

    private static boolean isBloom() {
        return DeviceInfo.isBloom();
    }

    private static boolean isTablet() {
        return DeviceInfo.isTablet();
    }
}
