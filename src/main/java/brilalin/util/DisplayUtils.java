package brilalin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;

import device.compat.SemPlatformUtils;

/**
 * Display lengths and modes. The handle's position and size are stored as percents of the screen
 * length along the edge (the long side in portrait, the short side in landscape), counted from the
 * top inset.
 */
public class DisplayUtils {
    /** Configuration's display device type of the cover (sub) display. */
    private static final int DISPLAY_DEVICE_TYPE_SUB = 5;

    public static int percentToPixels(Context context, float percent) {
        return Math.round(percent * getDisplayScale(context, context.getResources().getConfiguration().orientation) / 100.0f);
    }

    public static float pixelsToPercent(Context context, int px) {
        return px * 100.0f / getDisplayScale(context, context.getResources().getConfiguration().orientation);
    }

    /** The screen length along the edge for an orientation: the short side in landscape (2). */
    public static int getDisplayScale(Context context, int orientation) {
        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(context);
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Math.min(metrics.widthPixels, metrics.heightPixels)
                : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenHeight(Context context) {
        return DisplayMetricsUtils.getDisplayMetrics(context).heightPixels;
    }

    /** The display cutout (notch) height at the top of the screen. */
    public static int getTopInset(Context context) {
        Display display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** The length the handle travels below the top inset. */
    public static int getEdgeLengthBelowTopInset(Context context) {
        return getDisplayScale(context, context.getResources().getConfiguration().orientation) - getTopInset(context);
    }

    public static int getTriggerHeight(Context context, float sizePercent) {
        return percentToPixels(context, sizePercent);
    }

    /** The screen y of the handle's position. */
    public static int getEdgeOffset(Context context, float positionPercent) {
        return percentToPixels(context, positionPercent) + getTopInset(context);
    }

    /** The handle preview spans the whole screen height, drawn from the screen's top. */
    public static int getHandleLayoutHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getHandleLayoutTopMargin(Context context) {
        return -getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DimenUtil.systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return DimenUtil.systemDimen(context, "navigation_bar_height");
    }

    /** The task bar, when it is on, sits at the bottom instead of the navigation bar. */
    public static int getBottomBarHeight(Context context) {
        return SettingsHelper.isTaskBarEnabled(context) ? DimenUtil.systemDimen(context, "navigation_bar_frame_height") : 0;
    }

    public static int getNavigationBarTop(Context context) {
        return getScreenHeight(context) - getNavigationBarHeight(context);
    }

    public static boolean isGestureNavigation(Context context) {
        return SettingsHelper.getNavigationMode(context) == 2;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A foldable shows on its cover display while folded. */
    public static boolean isFolded(Configuration config) {
        return SemPlatformUtils.getDisplayDeviceType(config) == DISPLAY_DEVICE_TYPE_SUB;
    }

    public static boolean isFolded(Context context) {
        return isFolded(context.getResources().getConfiguration());
    }

    public static boolean isLandscapeAllowed(Configuration config) {
        return !isFolded(config);
    }

    /** Desktop mode: the edge panel and its settings don't run. */
    public static boolean isDesktopMode(Context context) {
        return SemPlatformUtils.isDesktopMode(context.getResources().getConfiguration());
    }
}
