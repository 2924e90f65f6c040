/*
 * Keeps debug state in static fields guarded by the class lock: a bounded, timestamped event
 * queue, a one-line settings snapshot and a panel type. log appends events, logTransparencyChange
 * being one caller; refresh overwrites the snapshot and setPanelType records the type. The dump
 * methods format these as text sections, along with the live tray state, window, display and
 * adapter. Nothing is persisted, so each process starts with no events, an empty snapshot and type
 * 0.
 */
package brilalin.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import java.util.ArrayDeque;

import adapter.PanelAdapter;

/**
 * Debug record of the edge window for dumpsys: the last events logged here (visibility changes,
 * handle changes made by other apps), a snapshot of the handle settings taken on refresh, and how
 * the panel list was set up (type 2 = default panels).
 */
public final class TrayDebugLog {
    /**
     * The deque never holds more than this many events, because log drops the oldest before adding
     * once it is full.
     */
    private static final int MAX_EVENTS = 50;
    private static final ArrayDeque<String> events = new ArrayDeque<>();
    private static String settings = "";
    private static int panelType;

    private TrayDebugLog() {
    }

    public static synchronized void log(Context context, String message) {
        // The size is checked before adding, so with 50 held the 51st call leaves events 2 through
        // 51.
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        // The timestamp is local time to the second with no year, so events logged in the same
        // second keep only their insertion order.
        events.addLast(DateFormat.format("MM-dd HH:mm:ss", System.currentTimeMillis()) + " " + message);
    }

    public static synchronized void refresh(Context context) {
        // The whole snapshot is replaced, so a dump shows only the values as of the last refresh,
        // not live ones.
        settings = "area=" + HandleSettingUtils.getActiveEdgeArea(context)
                + " position=" + HandleSettingUtils.getSavedPositionPercent(context)
                + " size=" + HandleSettingUtils.getHandleSizePercent(context)
                + " transparency=" + HandleSettingUtils.getHandleTransparency(context)
                + " width=" + HandleSettingUtils.getHandleWidth(context)
                + " showScreen=" + HandleSettingUtils.getEdgeShowScreen(context)
                + " longPress=" + HandleSettingUtils.isLongPressEnabled(context);
    }

    /**
     * Ordering with other events comes from the lock that log takes.
     */
    public static void logTransparencyChange(Context context, int transparency, String callingPackage) {
        log(context, "transparency=" + transparency + " by " + callingPackage);
    }

    public static synchronized void setPanelType(Context context, int type) {
        panelType = type;
    }

    public static String dumpHeader(Context context) {
        return "\n===== Edge window =====\n";
    }

    public static synchronized String dumpSettings(Context context) {
        return "Settings: " + settings + "\n";
    }

    public static synchronized String dumpVisibility(Context context) {
        // Events are written oldest first, one indented line each; with none logged only the
        // heading remains.
        StringBuilder sb = new StringBuilder("Events:\n");
        for (String event : events) {
            sb.append("  ").append(event).append('\n');
        }
        return sb.toString();
    }

    /**
     * The tray state (0 closed, 1 open, 2 hidden), the window's position and size as laid out, and
     * the display.
     */
    public static String dumpWindow(Context context, Window window) {
        // No static field of this class is read here, so the method takes no lock.
        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(context);
        StringBuilder sb = new StringBuilder("Tray: state=")
                .append(BrilaLinUiWrapper.getEdgePosition()).append('\n');
        // Without a window only the tray state and display lines are written.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            View decor = window.getDecorView();
            // Position comes from the layout params, while the size is the decor view's laid-out
            // size, which is 0x0 before its first layout.
            sb.append("Window: x=").append(lp.x).append(" y=").append(lp.y)
                    .append(" gravity=").append(lp.gravity)
                    .append(" size=").append(decor.getWidth()).append('x').append(decor.getHeight()).append('\n');
        }
        return sb.append("Display: ").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                .append(" density=").append(metrics.densityDpi).append('\n').toString();
    }

    /**
     * The live panels of the tray's adapter, then how the list was set up and the enabled setting.
     */
    public static synchronized String dumpPanels(Context context) {
        // With no adapter the count reads 0 and no current panel is printed.
        PanelAdapter adapter = BrilaLinApplication.getCalvoVoManager(context).getPanelAdapter();
        StringBuilder sb = new StringBuilder("Panels: count=").append(adapter == null ? 0 : adapter.getCount());
        AbstractCocktailPanel current = adapter == null ? null : adapter.getCurrentPanel();
        // The id comes from the cocktail, so a current panel without one is left out.
        if (current != null && current.getCocktail() != null) {
            sb.append(" current=").append(current.getCocktail().getCocktailId())
                    .append(" \"").append(current.getLabel()).append('"');
        }
        // The type is whatever setPanelType last stored, or 0 if it was never called.
        return sb.append(" type=").append(panelType)
                .append(" enabled=").append(SettingsHelper.getEnabledCocktails(context)).append('\n').toString();
    }
}
