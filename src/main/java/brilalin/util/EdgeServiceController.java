package brilalin.util;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;

/**
 * Brings BrilaLinService in line with the edge settings after they were changed from outside the
 * window (e.g. by a restore): it runs while the edge panel is usable and stops otherwise.
 */
public class EdgeServiceController {
    private static EdgeServiceController instance;

    public static void init(Context context) {
        getInstance(context);
    }

    public static synchronized EdgeServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new EdgeServiceController();
        }
        return instance;
    }

    /** A running service gets onStartCommand again and re-reads its settings. */
    public void updateService(Context context) {
        Intent intent = new Intent(context, BrilaLinService.class);
        if (SettingsHelper.isCalvoVoUsable(context)) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    public void restartService(Context context) {
        context.stopService(new Intent(context, BrilaLinService.class));
        updateService(context);
    }
}
