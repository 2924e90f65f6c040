package brilalin.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * The display cutout as the edge window sees it: the safe insets, and the cutout rect on the
 * right edge (active edge area 1) and on the left edge. Empty rects when there is no cutout.
 */
public class EdgeRectProvider {
    private static final Rect cutoutRect = new Rect();
    private static final Rect activeRect = new Rect();
    private static final Rect defaultRect = new Rect();

    public static synchronized void update(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        DisplayCutout cutout = wm == null ? null
                : wm.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        if (cutout == null) {
            cutoutRect.setEmpty();
            activeRect.setEmpty();
            defaultRect.setEmpty();
            return;
        }
        cutoutRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        activeRect.set(cutout.getBoundingRectRight());
        defaultRect.set(cutout.getBoundingRectLeft());
    }

    public static synchronized Rect getCutoutRect() {
        return new Rect(cutoutRect);
    }

    public static synchronized Rect getActiveRect() {
        return new Rect(activeRect);
    }

    public static synchronized Rect getDefaultRect() {
        return new Rect(defaultRect);
    }
}
