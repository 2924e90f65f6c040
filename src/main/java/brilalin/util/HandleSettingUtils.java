/*
 * Derives, stores and corrects the size, position, width, transparency and related options of the
 * edge handle. Size bounds are percentages of the display scale, computed from three dimension
 * resources times the CocktailContextUtils scale. They are cached in static fields and mirrored to
 * shared preferences, so a previously stored size can be rescaled when the bounds change. Values
 * live in this app's shared preferences, in Settings.System, Secure or Global entries written
 * directly, and in SettingsManager keys, whose writes also notify observers. When
 * FeatureFlags.avoidNotch is set, a handle that overlaps the rectangle from EdgeRectProvider is
 * moved fully above or below it.
 */
package brilalin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;

import systemui.config.FeatureFlags;
import logging.AppLogger;

public class HandleSettingUtils {
    public static final String ACTIVE_EDGE_AREA = "active_edge_area";
    public static final String BRILALIN_SHARED_PREFS = "brilalin_shared_prefs";
    public static final String EDGE_HANDLER_POSITION_PERCENT = "edge_handler_position_percent";
    public static final String EDGE_HANDLE_SIZE_PERCENT = "edge_handle_size_percent";
    public static final String EDGE_VIBRATION = "edge_vibration";
    public static final String EDGE_SHOW_SCREEN = "edge_show_screen";

    public static final String EDGE_HANDLER_COLOR_INDEX = "edge_handler_color_index";
    public static final String EDGE_HANDLER_CUSTOM_COLOR = "edge_handler_custom_color";
    public static final String EDGE_HANDLER_LONG_PRESS = "edge_handler_long_press";
    public static final String EDGE_HANDLER_POSITION = "edge_handler_position";
    public static final String EDGE_HANDLER_RECENTLY_USED_COLOR = "edge_handler_recently_used_color";
    public static final String EDGE_HANDLER_WIDTH = "edge_handler_width";
    public static final String EDGE_HANDLER_VISIBLE = "edge_handler_visible";
    /**
     * These two keys hold the size range from the last computation; updateHandlePercents reads
     * them as the previous range.
     */
    public static final String HANDLER_LARGEST_PERCENT = "handler_largest_percent";
    public static final String HANDLER_SMALLEST_PERCENT = "handler_smallest_percent";
    /**
     * Cached percentages where 0 means not yet computed; the lazy getters recompute on any value
     * at or below 0.
     */
    private static float largestPercent;
    private static float smallestPercent;
    private static float defaultPercent;
    private static float positionPercent;
    private static SharedPreferences prefs;

    /**
     * Returns the handle's top edge in pixels: the position converted to pixels, minus half the
     * handle size, plus the top inset. If the position converts to 500 px, the size to 120 px and
     * the inset is 24 px, the result is 500 - 60 + 24 = 464.
     */
    public static int getTriggerMarginOnTop(Context context, float positionPercent, float sizePercent) {
        int position = DisplayUtils.percentToPixels(context, positionPercent);
        // Adding 0.5 before the int cast rounds the half size to the nearest pixel for
        // non-negative values.
        int halfHandleSize = (int) ((DisplayUtils.percentToPixels(context, sizePercent) / 2.0f) + 0.5f);
        int marginTop = (position - halfHandleSize) + DisplayUtils.getTopInset(context);
        Log.i("HandleSettingUtils", "getTriggerMarginOnTop retY=" + marginTop + " halfHandleSize=" + halfHandleSize + " getTriggerPosition=" + positionPercent);
        return marginTop;
    }

    /**
     * The default position is a third of the longer display side, minus half the scaled default
     * handle size, minus the top inset, taken as a percentage of the display scale. With a 2400 px
     * side, a 150 px size, an 80 px inset and a scale of 2000, that is (800 - 75 - 80) / 2000 *
     * 100 = 32.25.
     */
    public static void updatePositionPercent(Context context) {
        int displayScale = DisplayUtils.getDisplayScale(context, 1);
        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(context);
        positionPercent = (((Math.max(metrics.heightPixels, metrics.widthPixels) / 3.0f) - ((CocktailContextUtils.getInstance(context).getContext().getResources().getDimensionPixelSize(R.dimen.setting_handle_size_default) * CocktailContextUtils.getInstance(context).scale) / 2.0f)) - DisplayUtils.getTopInset(context)) / displayScale * 100.0f;
    }

    /**
     * Recomputes the three size percentages and stores them as the range for the next call. When
     * an earlier range exists, it rescales the current handle size into the new one. saveAsSetting
     * chooses a SettingsManager write, which notifies observers, or a direct Settings.Secure
     * write, which does not.
     */
    public static void updateHandlePercents(Context context, boolean saveAsSetting) {
        int displayScale = DisplayUtils.getDisplayScale(context, 1);
        Context scaledContext = CocktailContextUtils.getInstance(context).getContext();
        float scale = CocktailContextUtils.getInstance(context).scale;
        // The previous range must be read here, before the statics are overwritten below; read
        // afterwards, it would equal the new range and the size would not change.
        float smallestPercentPref = getSmallestPercentPref(context);
        float largestPercentPref = getLargestPercentPref(context);
        smallestPercent = ((scaledContext.getResources().getDimensionPixelSize(R.dimen.setting_handle_size_smallest) * scale) / displayScale) * 100.0f;
        defaultPercent = ((scaledContext.getResources().getDimensionPixelSize(R.dimen.setting_handle_size_default) * scale) / displayScale) * 100.0f;
        largestPercent = ((scaledContext.getResources().getDimensionPixelSize(R.dimen.setting_handle_size_largest) * scale) / displayScale) * 100.0f;
        savePercentPrefs(context);
        if (smallestPercentPref > 0.0f && largestPercentPref > 0.0f) {
            // defaultPercent was just set above, so getDefaultPercent returns it without
            // re-entering updatePercentsDefault.
            float handleSizePercent = getHandleSizePercent(context);
            float largest = largestPercent;
            float smallest = smallestPercent;
            // Map the stored size from the previous size range onto the current one
            float newSizePercent = (((handleSizePercent - smallestPercentPref) / (largestPercentPref - smallestPercentPref)) * (largest - smallest)) + smallest;
            String message = "cs : " + smallestPercent + ", cl : " + largestPercent + ", ch : " + newSizePercent + ", ps : " + smallestPercentPref + ", pl : " + largestPercentPref + ", ph : " + handleSizePercent + ", ah : " + displayScale;
            // The message is built on this thread and written on the MODEL_LOADER executor.
            LoaderThreads.MODEL_LOADER.execute(() -> logHandleSettings(context, message));
            if (saveAsSetting) {
                setHandleSizeSetting(context, newSizePercent);
            } else {
                setHandleSizePercent(context, newSizePercent);
            }
        }
    }

    public static boolean isLongPressEnabled(Context context) {
        // Long press defaults to enabled unless the feature flag turns it off.
        return getPrefs(context).getBoolean(EDGE_HANDLER_LONG_PRESS, !FeatureFlags.hasHandlerLongPressOff());
    }

    private static void logHandleSettings(Context context, String message) {
        AppLogger.getInstance().log(context, "HandleSettingUtils", message);
    }

    public static void savePositionPercent(Context context) {
        // Writes getPositionPercent, the computed default, so this resets the saved position.
        Settings.System.putFloat(context.getContentResolver(), EDGE_HANDLER_POSITION_PERCENT, getPositionPercent(context));
    }

    public static void saveHandleSizePercent(Context context) {
        // Writes the default size percentage, so this resets the stored size.
        Settings.Secure.putFloat(context.getContentResolver(), EDGE_HANDLE_SIZE_PERCENT, getDefaultPercent(context));
    }

    private static void savePercentPrefs(Context context) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // Persisted so the range is still known when the static fields start out at 0 again.
        edit.putFloat(HANDLER_SMALLEST_PERCENT, smallestPercent);
        edit.putFloat(HANDLER_LARGEST_PERCENT, largestPercent);
        edit.apply();
    }

    public static void setEdgeAreaSetting(Context context, int value) {
        SettingsManager.getInstance().setSetting(context.getContentResolver(), SettingKeys.EDGE_AREA, value);
    }

    public static void setEdgeShowScreen(Context context, int value) {
        SettingsManager.getInstance().setSetting(context.getContentResolver(), SettingKeys.EDGE_SHOW_SCREEN, value);
    }

    public static void setLongPressEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(EDGE_HANDLER_LONG_PRESS, enabled);
        edit.apply();
    }

    public static void setHandlePositionSetting(Context context, float value) {
        SettingsManager.getInstance().setSetting(context.getContentResolver(), SettingKeys.HANDLE_POSITION, value);
    }

    public static void setHandleSizeSetting(Context context, float value) {
        SettingsManager.getInstance().setSetting(context.getContentResolver(), SettingKeys.HANDLE_SIZE, value);
    }

    public static void setHandleTransparency(Context context, int value) {
        SettingsManager.getInstance().setSetting(context.getContentResolver(), SettingKeys.HANDLE_TRANSPARENCY, value);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(EDGE_VIBRATION, enabled);
        edit.apply();
    }

    /** Whether the handle shows; the resets store it (the key name is this app's own). */
    public static void setHandleVisible(Context context, boolean visible) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putBoolean(EDGE_HANDLER_VISIBLE, visible);
        edit.apply();
    }

    public static void setHandleWidth(Context context, int width) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putInt(EDGE_HANDLER_WIDTH, width);
        edit.apply();
    }

    public static void updateHandlePosition(Context context) {
        // Does nothing unless avoidNotch is set, and also does nothing when the stored handle span
        // does not overlap the rectangle.
        if (!FeatureFlags.avoidNotch) {
            return;
        }
        Rect handleRect = getHandleRect(context);
        int triggerMargin = getTriggerMargin(context);
        int handleSize = DisplayUtils.percentToPixels(context, getHandleSizePercent(context));
        // Both ends include the top inset, because getTriggerMargin adds it.
        int handleBottom = triggerMargin + handleSize;
        if (!isOverlapping(triggerMargin, handleBottom, handleRect)) {
            return;
        }
        Log.i("HandleSettingUtils", "Handle top : " + triggerMargin + ", Handle bottom : " + handleBottom + ", Notch top : " + handleRect.top + ", Notch bottom : " + handleRect.bottom);
        int topInset = DisplayUtils.getTopInset(context);
        // The limit is the bottom of the usable edge: the top inset plus the edge length below it.
        // The resulting center pixel is saved as a position percentage through SettingsManager.
        setHandlePositionSetting(context, DisplayUtils.pixelsToPercent(context, computeHandlePosition(triggerMargin, handleBottom, handleSize, handleRect, topInset, topInset + DisplayUtils.getEdgeLengthBelowTopInset(context))));
    }

    private static Rect getHandleRect(Context context) {
        // Area 1, which is also the default of getActiveEdgeArea, uses the active rectangle; any
        // other value uses the default one.
        return getActiveEdgeArea(context) == 1 ? EdgeRectProvider.getActiveRect() : EdgeRectProvider.getDefaultRect();
    }

    public static float getDefaultPercent(Context context) {
        // When an earlier range is known, first use may also rewrite the stored handle size,
        // because updatePercentsDefault rescales it with saveAsSetting true.
        if (defaultPercent <= 0.0f) {
            CocktailContextUtils.getInstance(context).configure(context);
            updatePercentsDefault(context);
        }
        return defaultPercent;
    }

    public static float getPositionPercent(Context context) {
        if (positionPercent <= 0.0f) {
            CocktailContextUtils.getInstance(context).configure(context);
            updatePositionPercent(context);
        }
        return positionPercent;
    }

    public static float getLargestPercent(Context context) {
        if (largestPercent <= 0.0f) {
            CocktailContextUtils.getInstance(context).configure(context);
            updatePercentsDefault(context);
        }
        return largestPercent;
    }

    public static float getHandleSizePercent(Context context) {
        float sizePercentOr = getSizePercentOr(context, getDefaultPercent(context));
        // A stored -1 is replaced by the default and written back; a missing value returns the
        // default without writing anything.
        if (sizePercentOr == -1.0f) {
            sizePercentOr = getDefaultPercent(context);
            setHandleSizeSetting(context, getDefaultPercent(context));
        }
        return sizePercentOr;
    }

    public static float getSmallestPercent(Context context) {
        if (smallestPercent <= 0.0f) {
            CocktailContextUtils.getInstance(context).configure(context);
            updatePercentsDefault(context);
        }
        return smallestPercent;
    }

    public static int getHandleTransparency(Context context) {
        // Same rule as the size: -1 or a missing value gives 70, and only -1 is written back.
        int transparencyOr = getTransparencyOr(context, 70);
        if (transparencyOr == -1) {
            setHandleTransparency(context, 70);
            return 70;
        }
        return transparencyOr;
    }

    public static int getHandleWidth(Context context) {
        return getPrefs(context).getInt(EDGE_HANDLER_WIDTH, getDefaultHandleWidth());
    }

    public static int getHandleWidthForType(Context context, int type) {
        // Width type 0 is thin, 2 is thick, and any other value is middle; getDefaultHandleWidth
        // supplies 1 when supportFoldableFold is set, else 0.
        if (type == 0) {
            return context.getResources().getDimensionPixelSize(R.dimen.trigger_width_thin);
        }
        return (2 == type) ? context.getResources().getDimensionPixelSize(R.dimen.trigger_width_thick) : context.getResources().getDimensionPixelSize(R.dimen.trigger_width_middle);
    }

    /**
     * Returns the new handle center in pixels below topInset. If the old center is in the upper
     * half of rect, the handle goes above rect when the space from topInset to rect.top fits the
     * size. In the lower half, it goes above only when the space from rect.bottom to limit is too
     * small. Going above puts the handle's bottom at rect.top; going below puts its top at
     * rect.bottom. With rect 0..80, topInset 0, limit 2000 and a handle from 50 to 150, the center
     * 100 lies below 40, giving 80 + 50 = 130.
     */
    private static int computeHandlePosition(int top, int bottom, int size, Rect rect, int topInset, int limit) {
        float center = (top + bottom) * 0.5f;
        float exactCenterY = rect.exactCenterY();
        // Move the handle above the notch when there is room there, otherwise below it
        boolean placeAbove = center <= exactCenterY
                ? Math.abs(rect.top - topInset) >= size
                : Math.abs(rect.bottom - limit) < size;
        int position = (placeAbove ? top - (bottom - rect.top) : rect.bottom) + ((int) ((size / 2.0f) + 0.5f)) - topInset;
        Log.i("HandleSettingUtils", "Changed handler position : " + position);
        return position;
    }

    /**
     * Both pref getters prefer the in-memory value and fall back to the saved one, returning 0
     * when neither exists, which skips rescaling.
     */
    private static float getLargestPercentPref(Context context) {
        float largest = largestPercent;
        if (largest == 0.0f) {
            return getPrefs(context).getFloat(HANDLER_LARGEST_PERCENT, 0.0f);
        }
        return largest;
    }

    private static float getSmallestPercentPref(Context context) {
        float smallest = smallestPercent;
        if (smallest == 0.0f) {
            return getPrefs(context).getFloat(HANDLER_SMALLEST_PERCENT, 0.0f);
        }
        return smallest;
    }

    /**
     * marginTop is a center offset below the top inset and is converted to a top edge before
     * testing. The result is either marginTop unchanged or a corrected center offset. With
     * marginTop 100, size 60 and inset 24, the tested span is 94..154.
     */
    public static int getAdjustedMarginTop(Context context, int marginTop, int handleSize) {
        if (!FeatureFlags.avoidNotch) {
            return marginTop;
        }
        Rect handleRect = getHandleRect(context);
        int topInset = DisplayUtils.getTopInset(context);
        int handleTop = marginTop - ((int) ((handleSize / 2.0f) + 0.5f)) + topInset;
        int handleBottom = handleTop + handleSize;
        if (!isOverlapping(handleTop, handleBottom, handleRect)) {
            return marginTop;
        }
        Log.i("HandleSettingUtils", "Handle top : " + handleTop + ", Handle bottom : " + handleBottom + ", Notch top : " + handleRect.top + ", Notch bottom : " + handleRect.bottom);
        return computeHandlePosition(handleTop, handleBottom, handleSize, handleRect, topInset, topInset + DisplayUtils.getEdgeLengthBelowTopInset(context));
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(BRILALIN_SHARED_PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getTriggerMargin(Context context) {
        // Combines the saved position, or the computed default, with the current size.
        return getTriggerMarginOnTop(context, getSavedPositionPercent(context), getHandleSizePercent(context));
    }

    public static void updatePercentsDefault(Context context) {
        updateHandlePercents(context, true);
    }

    public static boolean isVibrationEnabled(Context context) {
        return getPrefs(context).getBoolean(EDGE_VIBRATION, true);
    }

    private static boolean isOverlapping(int top, int bottom, Rect rect) {
        // Inclusive on both ends, so a handle that only touches an edge of the rectangle counts as
        // overlapping.
        return top <= rect.bottom && bottom >= rect.top;
    }

    public static void enableEdgeArea(Context context) {
        Settings.System.putInt(context.getContentResolver(), ACTIVE_EDGE_AREA, 1);
    }

    public static void setDefaultTransparency(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), "edge_handle_transparency", 70);
    }

    public static void setHandleSizePercent(Context context, float value) {
        Settings.Secure.putFloat(context.getContentResolver(), EDGE_HANDLE_SIZE_PERCENT, value);
    }

    public static int getDefaultHandleWidth() {
        // Returns a width type for getHandleWidthForType, not pixels.
        return FeatureFlags.supportFoldableFold ? 1 : 0;
    }

    public static int getActiveEdgeArea(Context context) {
        return Settings.System.getInt(context.getContentResolver(), ACTIVE_EDGE_AREA, 1);
    }

    public static int getEdgeShowScreen(Context context) {
        return Settings.System.getInt(context.getContentResolver(), EDGE_SHOW_SCREEN, 0);
    }

    public static float getSavedPositionPercent(Context context) {
        // The computed default is evaluated and cached even when a saved value exists.
        return getPositionPercentOr(context, getPositionPercent(context));
    }

    public static float getPositionPercentOr(Context context, float defaultValue) {
        return Settings.System.getFloat(context.getContentResolver(), EDGE_HANDLER_POSITION_PERCENT, defaultValue);
    }

    public static float getSizePercentOr(Context context, float defaultValue) {
        return Settings.Secure.getFloat(context.getContentResolver(), EDGE_HANDLE_SIZE_PERCENT, defaultValue);
    }

    public static int getTransparencyOr(Context context, int defaultValue) {
        return Settings.Secure.getInt(context.getContentResolver(), "edge_handle_transparency", defaultValue);
    }

    public static int getHandleWidthPixels(Context context) {
        return getHandleWidthForType(context, getHandleWidth(context));
    }

    public static int getHandlePosition(Context context) {
        return Settings.System.getInt(context.getContentResolver(), EDGE_HANDLER_POSITION, 1);
    }

    public static int getHandleSizeGlobal(Context context) {
        // Read from Settings.Global, returning 1 when unset; nothing in this class writes it.
        return Settings.Global.getInt(context.getContentResolver(), "edge_handle_size", 1);
    }
}
