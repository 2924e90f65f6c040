/*
 * Thin static wrappers over the Android Settings.Global, Secure and System tables. Each read
 * supplies its own default for an absent key, and that default fixes what the boolean helpers
 * return on a fresh device. The edge_enable value is the one with extra logic. getCalvoVoEnabled
 * and initEdgeEnable can both write a device default through setEdgeEnable, so isEdgeEnabled and
 * isCalvoVoUsable may also write as a side effect.
 */
package brilalin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import systemui.config.FeatureFlags;

public class SettingsHelper {
    private static final String EDGE_ENABLE = "edge_enable";

    public static int getCalvoVoEnabled(Context context) {
        // An absent key reads as 1 here, so the rewrite below runs only when -1 is actually
        // stored.
        int result = Settings.Secure.getInt(context.getContentResolver(), EDGE_ENABLE, 1);
        // -1 means the value was never set; store the default for this device
        if (result == -1) {
            // For example, a stored -1 with edgeDisabled true writes 0 and returns 0.
            result = FeatureFlags.edgeDisabled ? 0 : 1;
            setEdgeEnable(context, result);
        }
        return result;
    }

    public static int getKeyboardHeight(Context context) {
        // Every orientation other than portrait reads the landscape key. Both return -1 when the
        // key is absent.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Settings.System.getInt(context.getContentResolver(), "com.sec.android.inputmethod.height", -1);
        }
        return Settings.System.getInt(context.getContentResolver(), "com.sec.android.inputmethod.height_landscape", -1);
    }

    public static void initEdgeEnable(Context context, boolean force) {
        // Writes the device default when the key is absent, or always when force is true.
        if (Settings.Secure.getInt(context.getContentResolver(), EDGE_ENABLE, -1) == -1 || force) {
            setEdgeEnable(context, FeatureFlags.edgeDisabled ? 0 : 1);
        }
    }

    public static String getEnabledCocktails(Context context) {
        // Returns null when the key is absent. Callers get the raw stored string without parsing.
        return Settings.System.getString(context.getContentResolver(), "cocktail_bar_enabled_cocktails");
    }

    public static String getRestorePanelList(Context context) {
        return Settings.System.getString(context.getContentResolver(), "restore_panel_list");
    }

    public static boolean isDefaultTheme(Context context) {
        // Any stored theme package, even an empty string, counts as not default. Only an absent
        // key counts as default.
        return Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage") == null;
    }

    public static boolean isEasyModeOn(Context context) {
        // Easy mode is reported only when the switch holds 0. An absent key reads as 1, which
        // means off.
        return Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1) == 0;
    }

    public static boolean isEdgeEnabled(Context context) {
        // This can write edge_enable through getCalvoVoEnabled.
        return getCalvoVoEnabled(context) == 1;
    }

    public static boolean isCalvoVoUsable(Context context) {
        // Short-circuits in order: feature flag, then easy mode, then the edge setting, which may
        // write.
        return FeatureFlags.calvoVoEnabled && !isEasyModeOn(context) && isEdgeEnabled(context);
    }

    public static boolean isHandleVisibleWhenHidden(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "edge_handle_visible_when_should_invisible", 0) == 1;
    }

    public static boolean isMinimalBatteryUse(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "minimal_battery_use", 0) == 1;
    }

    /** AOSP's navigation mode: 0 three buttons, 1 two buttons, 2 gestures. */
    public static int getNavigationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }

    public static boolean isNavigationGestureWhileHidden(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "navigation_bar_gesture_while_hidden", 0) == 1;
    }

    public static boolean isReduceTransparency(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "accessibility_reduce_transparency", 0) == 1;
    }

    public static boolean isRemoveAnimations(Context context) {
        // Any nonzero value counts as on, not only 1.
        return Settings.System.getInt(context.getContentResolver(), "remove_animations", 0) != 0;
    }

    /** The edge panel's restricted layout (desktop mode). */
    public static boolean isRestrictedMode(Context context) {
        return DisplayUtils.isDesktopMode(context);
    }

    public static boolean isShopDemo(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0) == 1;
    }

    public static boolean isTaskBarEnabled(Context context) {
        // An absent key reads as -1, so the task bar counts as enabled only when 1 is stored.
        return Settings.Global.getInt(context.getContentResolver(), "task_bar", -1) == 1;
    }

    public static boolean isUserSetupComplete(Context context) {
        // Any nonzero value counts as complete, and an absent key counts as not complete.
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) != 0;
    }

    /** Marks that a reset of the edge settings ran (1), for the retail demo's reset. */
    public static void setResetState(Context context, int state) {
        Settings.System.putInt(context.getContentResolver(), "edge_reset_state", state);
    }

    public static void setEdgeEnable(Context context, int enabled) {
        // Every write of edge_enable goes through here.
        Settings.Secure.putInt(context.getContentResolver(), EDGE_ENABLE, enabled);
    }

    public static void setCalvoVoHeight(Context context, int height) {
        // The four panel size setters each write their own Global key, independently of one
        // another.
        Settings.Global.putInt(context.getContentResolver(), "edge_panel_height", height);
    }

    public static void setCalvoVoScaledHeight(Context context, int height) {
        Settings.Global.putInt(context.getContentResolver(), "edge_panel_scaled_height", height);
    }

    public static void setCalvoVoScaledWidth(Context context, int width) {
        Settings.Global.putInt(context.getContentResolver(), "edge_panel_scaled_width", width);
    }

    public static void setCalvoVoWidth(Context context, int width) {
        Settings.Global.putInt(context.getContentResolver(), "edge_panel_width", width);
    }

    public static void setEnabledCocktails(Context context, String cocktails) {
        Settings.System.putString(context.getContentResolver(), "cocktail_bar_enabled_cocktails", cocktails);
    }

    public static void setRestorePanelList(Context context, String panelList) {
        Settings.System.putString(context.getContentResolver(), "restore_panel_list", panelList);
    }

}
