package brilalin.util;

import android.content.Context;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManager;

/**
 * Reloads the panel list from the platform after a change of the edge setting or of easy mode.
 * Does nothing in a process without the managers.
 */
public class CalvoVoRefresher {
    public static void refresh(Context context) {
        BrilaLinPanelInfoManager panelInfoManager = BrilaLinApplication.getPanelInfoManager(context);
        if (panelInfoManager != null) {
            panelInfoManager.refresh();
        }
    }
}
