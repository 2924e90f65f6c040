package device.compat;

import android.app.SemStatusBarManager;
import android.content.Context;

public class StatusBarPanels {
    public static boolean isPanelExpanded2(Context context) {
        // If the service lookup yields null, the next line throws NullPointerException.
        SemStatusBarManager manager = (SemStatusBarManager) context.getSystemService("sem_statusbar");
        return manager.isPanelExpanded();
    }
}
