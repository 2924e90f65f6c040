package device.compat;

import android.content.Context;

public class StatusBarPanels {
    /**
     * Asks the vendor status bar service whether the notification shade is expanded. Where the
     * platform has no such service (AOSP offers no query), the shade reads as collapsed.
     */
    public static boolean isPanelExpanded(Context context) {
        return Boolean.TRUE.equals(SemPlatformUtils.callVendor(context.getSystemService("sem_statusbar"), "isPanelExpanded"));
    }
}
