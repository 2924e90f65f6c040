/*
 * Turns resource dimensions into pixel sizes for the edge panel and holds process-wide tray flags.
 * Each size getter reads the given context's resources at call time, so the result follows that
 * context's density and configuration, and nothing is cached. The container heights add the shadow
 * size to the matching panel height.
 */
package brilalin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.samsung.android.app.cocktailbarservice.R;

import app.cocktail.model.CocktailInfo2;

/**
 * Sizes of the edge panel and its tray (from resources, in px of the given context), and the
 * process-wide flags that the tray states set and the window code reads.
 */
public class DimenUtil {
    /**
     * Static volatile fields, so a value written on one thread is seen by reads on another. Each
     * flag starts false, and area starts at 0, until its setter runs. No two flags are updated
     * together atomically.
     */
    private static volatile boolean panelOpen;
    private static volatile boolean panelClosing;
    private static volatile boolean fullWindow;
    private static volatile boolean composeEnabled;
    private static volatile boolean trayActive;
    private static volatile boolean triggerActive;
    private static volatile boolean triggerHidden;
    private static volatile boolean transitioning;
    private static volatile boolean trayExpanded;
    private static volatile boolean initialized;
    /**
     * Stored exactly as given; no range is checked here.
     */
    private static volatile int area;

    /**
     * getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at 1 px or more. An
     * id missing from the resources throws Resources.NotFoundException.
     */
    private static int px(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /** A framework dimension by name, 0 when the platform has none. */
    static int systemDimen(Context context, String name) {
        // getIdentifier returns 0 when the framework has no dimension of that name, so that case
        // yields 0 here instead of throwing. The lookup by name runs on every call.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static int getPanelWidth(Context context) {
        return px(context, R.dimen.default_wide_edge_width);
    }

    public static int getPortraitPanelHeight(Context context) {
        return px(context, R.dimen.default_edge_height);
    }

    public static int getLandscapePanelHeight(Context context) {
        return px(context, R.dimen.edge_panel_landscape_height);
    }

    /** The panel plus its shadow. */
    public static int getPortraitContainerHeight(Context context) {
        // Example: a 400 px panel with a 24 px shadow gives a container height of 424 px.
        return getPortraitPanelHeight(context) + getShadowSize(context);
    }

    public static int getLandscapeContainerHeight(Context context) {
        // The same sum for landscape. Both parts come from the same context, so they use the same
        // density.
        return getLandscapePanelHeight(context) + getShadowSize(context);
    }

    public static int getEdgeMargin(Context context) {
        return px(context, R.dimen.edge_panel_edge_margin);
    }

    public static int getShadowSize(Context context) {
        return px(context, R.dimen.edge_panel_shadow_size);
    }

    public static int getPanelPadding(Context context) {
        return px(context, R.dimen.edge_panel_padding);
    }

    public static int getPanelMarginOffset(Context context) {
        return px(context, R.dimen.edge_panel_margin_offset);
    }

    public static int getPanelMargin(Context context) {
        return px(context, R.dimen.edge_panel_margin);
    }

    public static int getPanelSpacing(Context context) {
        return px(context, R.dimen.edge_panel_spacing);
    }

    public static int getSettingMargin(Context context) {
        return px(context, R.dimen.edge_panel_setting_margin);
    }

    public static int getScreenEdgeMargin(Context context) {
        return px(context, R.dimen.edge_panel_screen_edge_margin);
    }

    /** Width of a side navigation bar (landscape). */
    public static int getNavBarWidth(Context context) {
        // 0 on a platform without this framework dimension, so callers then subtract nothing.
        return systemDimen(context, "navigation_bar_width");
    }

    /** Thickness of the status bar. */
    public static int getStatusBarWidth(Context context) {
        // Uses the status bar's height as its thickness. It is 0 when the framework lacks that
        // name.
        return systemDimen(context, "status_bar_height");
    }

    public static int getMoveLimit(Context context) {
        return px(context, R.dimen.gesture_move_limit);
    }

    /** A phone (not a tablet) showing this in a freeform window. */
    public static boolean isPhoneFloating(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Both tests must hold, so a tablet (smallest width 600dp or more) in the same windowing
        // mode returns false.
        return config.smallestScreenWidthDp < 600 && config.windowConfiguration.getWindowingMode() == 5;
    }

    /** The panel's configure activity is installed. */
    public static boolean isEditable(CocktailInfo2 panel, Context context) {
        // A panel without a configure component is never editable.
        ComponentName configure = panel.getConfigure();
        if (configure == null) {
            return false;
        }
        try {
            // getActivityInfo throws NameNotFoundException for an activity that is not installed,
            // so the catch gives false. Flags 0 ask for no extra data.
            return context.getPackageManager().getActivityInfo(configure, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No setting in this app asks for the full touch area. */
    public static boolean isFullTouchArea(Context context) {
        return false;
    }

    public static boolean isPanelOpen(Context context) {
        // Ignores the context and returns the last value passed to setPanelOpen, or false before
        // any call.
        return panelOpen;
    }

    public static void setPanelOpen(boolean open) {
        panelOpen = open;
    }

    public static void setPanelClosing(boolean closing) {
        panelClosing = closing;
    }

    public static void setFullWidth(boolean full) {
        // setFullWidth and isFullWindow share the fullWindow field.
        fullWindow = full;
    }

    public static boolean isFullWindow() {
        return fullWindow;
    }

    /** Set by BrilaLinPanelManager.enableComposable (true) and composeAllPanels (false). */
    public static void setComposeViewRemoved(boolean enabled) {
        // Stores the argument unchanged as the value that isComposeEnabled returns.
        composeEnabled = enabled;
    }

    public static boolean isComposeEnabled() {
        return composeEnabled;
    }

    public static void setTrayActive(boolean active) {
        trayActive = active;
    }

    public static void setTriggerActive(boolean active) {
        triggerActive = active;
    }

    public static void setTriggerHidden(boolean hidden) {
        triggerHidden = hidden;
    }

    public static void setTransitioning(boolean value) {
        transitioning = value;
    }

    public static void setTrayExpanded(boolean expanded) {
        trayExpanded = expanded;
    }

    public static void setArea(int value) {
        area = value;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /** Nothing in this app turns trimming off. */
    public static boolean isTrimDisabled() {
        return false;
    }

    public static boolean isHideBlocked() {
        return false;
    }

    /**
     * Returns false on every call, whatever the flags above hold.
     */
    public static boolean shouldHideWhenExpanded() {
        return false;
    }

    public static boolean isAccessibilityMode() {
        return false;
    }
}
