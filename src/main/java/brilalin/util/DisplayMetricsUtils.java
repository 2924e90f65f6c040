package brilalin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import util.EdgeUtils;

/**
 * Metrics of the default display and the window layouts of the edge window: the handle (trigger)
 * window, the opened tray and the settings screens.
 */
public class DisplayMetricsUtils {
    private static volatile boolean immersive;
    private static volatile Object panelInfo;

    /** The real size of the default display. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** The rotation of the default display (Surface.ROTATION_*). */
    public static int getDisplayRotation(Context context) {
        return context.getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
    }

    /**
     * The inset of the given WindowInsets types on one side of the current window: 0 top, 1 right,
     * 2 bottom, 3 left.
     */
    public static int getInsetSize(Context context, int types, int side) {
        Insets insets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets().getInsets(types);
        return side == 0 ? insets.top : side == 1 ? insets.right : side == 2 ? insets.bottom : insets.left;
    }

    /** The edge window: an overlay at the top left that takes no focus. */
    public static WindowManager.LayoutParams getLayoutParams(Context context, String title) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        lp.setTitle(title);
        return lp;
    }

    /** The opened tray fills the screen and takes focus, so Back and outside taps reach it. */
    public static WindowManager.LayoutParams getExpandedParams(Context context, WindowManager.LayoutParams lp, Window window) {
        WindowManager.LayoutParams full = getFullScreenLayoutParams(lp);
        full.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return full;
    }

    /** The hidden (slid away) tray's window: as wide as the handle, at the handle's y. */
    public static WindowManager.LayoutParams applyPanelLayout(WindowManager.LayoutParams lp, int triggerWidth, int slideOffset) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(lp);
        params.width = triggerWidth;
        params.y = slideOffset;
        return params;
    }

    /** The handle window on side 0 (left) or 1 (right), marginTop below the screen's top. */
    public static WindowManager.LayoutParams getTriggerLayoutParams(WindowManager.LayoutParams lp, int width, int height, int marginTop, int side) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(lp);
        params.width = width;
        params.height = height;
        params.x = 0;
        params.y = marginTop;
        params.gravity = Gravity.TOP | (side == 1 ? Gravity.RIGHT : Gravity.LEFT);
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    public static WindowManager.LayoutParams getFullScreenLayoutParams(WindowManager.LayoutParams lp) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(lp);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        return params;
    }

    public static boolean isFullScreen(WindowManager.LayoutParams lp) {
        return lp.width == WindowManager.LayoutParams.MATCH_PARENT && lp.height == WindowManager.LayoutParams.MATCH_PARENT;
    }

    /** The panel that the tray opens with. */
    public static void setPanelInfo(Object info) {
        panelInfo = info;
    }

    /** Set while an app is immersive full screen: the handle then takes no long press. */
    public static void setImmersive(boolean value) {
        immersive = value;
    }

    public static boolean isTriggerBlocked() {
        return immersive;
    }

    /** Full-window blur behind the opened tray (300 is the tray's full blur radius), or none. */
    public static void setWindowBlur(Context context, Window window, boolean enabled) {
        window.setBackgroundBlurRadius(enabled ? 300 : 0);
    }

    /** The settings screens' window: system bars in the screen's background colour. */
    public static void applyWindowLayout(Activity activity, Window window) {
        EdgeUtils.setupWindow(activity, window);
    }
}
