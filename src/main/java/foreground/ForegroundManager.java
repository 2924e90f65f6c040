package foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import brilalin.foreground.PendingIntentInfo;

/**
 * Marks the process important to the activity manager while the edge window is shown, and
 * starts activities for a given user.
 */
public class ForegroundManager {
    private static final ForegroundManager INSTANCE = new ForegroundManager();
    private static final PendingIntentInfo PENDING_INTENT_INFO = new PendingIntentInfo();

    public static ForegroundManager getInstance() {
        return INSTANCE;
    }

    public static PendingIntentInfo getPendingIntentInfo() {
        return PENDING_INTENT_INFO;
    }

    public void setForeground(IBinder token, int pid, boolean isForeground, String reason) throws RemoteException {
        ActivityManager.getService().setProcessImportant(token, pid, isForeground, reason);
    }

    /** Drops the intents read from pending intents, so the next launch reads them afresh. */
    public void refresh() {
        PENDING_INTENT_INFO.clear();
    }

    public void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        context.startActivityAsUser(intent, user);
    }
}
