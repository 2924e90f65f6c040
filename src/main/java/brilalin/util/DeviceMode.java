package brilalin.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.ArrayList;

/**
 * Device display modes read from DisplayManager: smart view (the screen cast to another display)
 * and whether that display mirrors the phone's screen (no presentation display of its own).
 */
public final class DeviceMode {

    private DeviceMode() {
    }

    private static Display[] getExternalDisplays(Context context) {
        DisplayManager dm = context.getSystemService(DisplayManager.class);
        if (dm == null) {
            return new Display[0];
        }
        ArrayList<Display> list = new ArrayList<>();
        for (Display display : dm.getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                list.add(display);
            }
        }
        return list.toArray(new Display[0]);
    }

    public static boolean isSmartViewOn(Context context) {
        return getExternalDisplays(context).length > 0;
    }

    public static boolean isMirroring(Context context) {
        for (Display display : getExternalDisplays(context)) {
            if ((display.getFlags() & Display.FLAG_PRESENTATION) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The panel needs a display manager to place its window. */
    public static boolean isAvailable(Context context) {
        return context.getSystemService(DisplayManager.class) != null;
    }

    /** Blocked in desktop mode, where the edge panel does not run. */
    public static boolean isBlocked(Context context) {
        return DisplayUtils.isDesktopMode(context);
    }
}
