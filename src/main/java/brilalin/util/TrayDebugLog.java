package brilalin.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.util.ArrayDeque;

/**
 * Debug record of the edge window for dumpsys: the last events logged here (visibility changes,
 * handle changes made by other apps), a snapshot of the handle settings taken on refresh, and how
 * the panel list was set up (type 2 = default panels).
 */
public final class TrayDebugLog {
    private static final int MAX_EVENTS = 50;
    private static final ArrayDeque<String> events = new ArrayDeque<>();
    private static String settings = "";
    private static int panelType;

    private TrayDebugLog() {
    }

    public static synchronized void log(Context context, String message) {
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(DateFormat.format("MM-dd HH:mm:ss", System.currentTimeMillis()) + " " + message);
    }

    public static synchronized void refresh(Context context) {
        settings = "area=" + HandleSettingUtils.getActiveEdgeArea(context)
                + " position=" + HandleSettingUtils.getSavedPositionPercent(context)
                + " size=" + HandleSettingUtils.getHandleSizePercent(context)
                + " transparency=" + HandleSettingUtils.getHandleTransparency(context)
                + " width=" + HandleSettingUtils.getHandleWidth(context)
                + " showScreen=" + HandleSettingUtils.getEdgeShowScreen(context)
                + " longPress=" + HandleSettingUtils.isLongPressEnabled(context);
    }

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
        StringBuilder sb = new StringBuilder("Events:\n");
        for (String event : events) {
            sb.append("  ").append(event).append('\n');
        }
        return sb.toString();
    }

    public static String dumpWindow(Context context) {
        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(context);
        return "Display: " + metrics.widthPixels + "x" + metrics.heightPixels + " density=" + metrics.densityDpi + "\n";
    }

    public static synchronized String dumpPanels(Context context) {
        return "Panels: type=" + panelType + " enabled=" + SettingsHelper.getEnabledCocktails(context) + "\n";
    }
}
