package util;

import android.content.Context;

/**
 * Process-wide flags of the edge panel: whether the process may end with the service, whether a
 * panel app has made its panel view visible, and the user's first-use mark.
 */
public class PanelState {
    private static volatile boolean killable = false;
    private static volatile boolean panelFlag = false;

    public static boolean isKillable() {
        return killable;
    }

    public static void setKillable(boolean value) {
        killable = value;
    }

    public static void setPanelFlag(boolean value) {
        panelFlag = value;
    }

    public static boolean isFirstUse(Context context) {
        return context.getSharedPreferences("panel_state", Context.MODE_PRIVATE).getBoolean("first_use", false);
    }
}
