package brilalin.util;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * The region of the edge window that the handle takes, as a Bundle ("x", "y", "width", "height",
 * "side"). The tray states build it and post it to the main handler, which applies it with
 * clean(); an empty Bundle (the tray sliding, or the service gone) clears it.
 */
public class ExtraPanelCleaner {
    private static Bundle current = new Bundle();

    public static synchronized void clean(Context context, Bundle state) {
        current = state == null ? new Bundle() : new Bundle(state);
    }

    public static Bundle getPanelList(Context context) {
        return new Bundle();
    }

    public static Bundle loadState(Context context) {
        return new Bundle();
    }

    public static Bundle buildState(Context context, WindowManager windowManager,
            WindowManager.LayoutParams params, ViewGroup.LayoutParams viewParams, int side) {
        Bundle state = new Bundle();
        state.putInt("x", params.x);
        state.putInt("y", params.y);
        state.putInt("width", viewParams.width);
        state.putInt("height", viewParams.height);
        state.putInt("side", side);
        return state;
    }
}
